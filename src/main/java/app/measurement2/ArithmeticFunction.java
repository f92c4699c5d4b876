package app.measurement2;

import java.util.ArrayList;

/** Implements all standard arithmetic mathematics. */
public final class ArithmeticFunction extends CommandHandler {

  @Override
  public final Value evaluate(String operatorName, EvalContext evalContext, ArrayList<Value> args) {
    LogicalOperator command = FunctionUtil.getFunctionType(operatorName);

    switch (command) {
      case ADD:
        FunctionUtil.checkArity("ADD", 2, args);
        Value left = evalContext.evaluate(args.get(0));
        Value right = evalContext.evaluate(args.get(1));
        boolean isAddition = !(left instanceof VariableStore
                || left instanceof StringValue
                || right instanceof VariableStore
                || right instanceof StringValue);
        if (isAddition) {
          return new NumberValue(left.toNumber() + right.toNumber());
        } else {
          return new StringValue(left.toStringValue() + right.toStringValue());
        }
      case DIVIDE:
        FunctionUtil.checkArity("DIVIDE", 2, args);
        return new NumberValue(
                evalContext.evaluate(args.get(0)).toNumber() / evalContext.evaluate(args.get(1)).toNumber());
      case POST_DECREMENT:
      case POST_INCREMENT:
        FunctionUtil.checkArity(operatorName, 2, args);
        Value androidContext = evalContext.evaluate(args.get(0));
        evalContext.evaluate(args.get(1));
        return androidContext;
      case MODULUS:
        FunctionUtil.checkArity("MODULUS", 2, args);
        return new NumberValue(
                evalContext.evaluate(args.get(0)).toNumber() % evalContext.evaluate(args.get(1)).toNumber());
      case MULTIPLY:
        FunctionUtil.checkArity("MULTIPLY", 2, args);
        return new NumberValue(
                evalContext.evaluate(args.get(0)).toNumber() * evalContext.evaluate(args.get(1)).toNumber());
      case NEGATE:
        FunctionUtil.checkArity("NEGATE", 1, args);
        return new NumberValue(-evalContext.evaluate(args.get(0)).toNumber());
      case PRE_DECREMENT:
      case PRE_INCREMENT:
        FunctionUtil.checkArity(operatorName, 1, args);
        return evalContext.evaluate(args.get(0));
      case SUBTRACT:
        FunctionUtil.checkArity("SUBTRACT", 2, args);
        left = evalContext.evaluate(args.get(0));
        right = new NumberValue(-evalContext.evaluate(args.get(1)).toNumber());
        return new NumberValue(left.toNumber() + right.toNumber());
      default:
        unsupported(operatorName);
    }
    return null;
  }

  /** Creates a new Arithmetic instance. */
  public ArithmeticFunction() {
    this.operators.add(LogicalOperator.ADD);
    this.operators.add(LogicalOperator.DIVIDE);
    this.operators.add(LogicalOperator.MODULUS);
    this.operators.add(LogicalOperator.MULTIPLY);
    this.operators.add(LogicalOperator.NEGATE);
    this.operators.add(LogicalOperator.POST_DECREMENT);
    this.operators.add(LogicalOperator.POST_INCREMENT);
    this.operators.add(LogicalOperator.PRE_DECREMENT);
    this.operators.add(LogicalOperator.PRE_INCREMENT);
    this.operators.add(LogicalOperator.SUBTRACT);
  }
}
