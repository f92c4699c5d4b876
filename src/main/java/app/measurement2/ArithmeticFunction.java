/*
 * Evaluates arithmetic operators. The operator name is mapped to a Command and the argument count
 * is checked. Each argument is then evaluated through the EvalContext, and the results are
 * combined as numbers, or as strings for some ADD operands. The constructor registers the ten
 * commands that the switch handles.
 */
package app.measurement2;

import java.util.ArrayList;

/** Implements all standard arithmetic mathematics. */
public final class ArithmeticFunction extends CommandHandler {

  @Override
  public final Value evaluate(String operatorName, EvalContext evalContext, ArrayList<Value> args) {
    Command command = FunctionUtil.getFunctionType(operatorName);

    switch (command) {
      case ADD:
        FunctionUtil.checkArgumentCount("ADD", 2, args);
        Value left = evalContext.evaluate(args.get(0));
        Value right = evalContext.evaluate(args.get(1));
        // Concatenation is used when either operand is a VariableStore or a StringValue. Otherwise
        // the operands are summed, so 2 and 3 give NumberValue 5.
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
        FunctionUtil.checkArgumentCount("DIVIDE", 2, args);
        return new NumberValue(
                evalContext.evaluate(args.get(0)).toNumber() / evalContext.evaluate(args.get(1)).toNumber());
      // Both post forms take two arguments. The first is evaluated and its value kept, and the
      // second is evaluated only for its effects. The result is the first operand's value from
      // before the second argument ran.
      case POST_DECREMENT:
      case POST_INCREMENT:
        FunctionUtil.checkArgumentCount(operatorName, 2, args);
        Value operand = evalContext.evaluate(args.get(0));
        evalContext.evaluate(args.get(1));
        return operand;
      case MODULUS:
        FunctionUtil.checkArgumentCount("MODULUS", 2, args);
        return new NumberValue(
                evalContext.evaluate(args.get(0)).toNumber() % evalContext.evaluate(args.get(1)).toNumber());
      case MULTIPLY:
        FunctionUtil.checkArgumentCount("MULTIPLY", 2, args);
        return new NumberValue(
                evalContext.evaluate(args.get(0)).toNumber() * evalContext.evaluate(args.get(1)).toNumber());
      case NEGATE:
        FunctionUtil.checkArgumentCount("NEGATE", 1, args);
        return new NumberValue(-evalContext.evaluate(args.get(0)).toNumber());
      case PRE_DECREMENT:
      // The pre forms apply no arithmetic here and return their single evaluated argument.
      case PRE_INCREMENT:
        FunctionUtil.checkArgumentCount(operatorName, 1, args);
        return evalContext.evaluate(args.get(0));
      case SUBTRACT:
        FunctionUtil.checkArgumentCount("SUBTRACT", 2, args);
        left = evalContext.evaluate(args.get(0));
        // Subtraction adds the negated right operand, so 5 and 3 give 5 + (-3) = 2.
        right = new NumberValue(-evalContext.evaluate(args.get(1)).toNumber());
        return new NumberValue(left.toNumber() + right.toNumber());
      default:
        unsupported(operatorName);
    }
    return null;
  }

  /** Creates a new Arithmetic instance. */
  public ArithmeticFunction() {
    // Registers the same ten commands that the switch in evaluate handles.
    this.operators.add(Command.ADD);
    this.operators.add(Command.DIVIDE);
    this.operators.add(Command.MODULUS);
    this.operators.add(Command.MULTIPLY);
    this.operators.add(Command.NEGATE);
    this.operators.add(Command.POST_DECREMENT);
    this.operators.add(Command.POST_INCREMENT);
    this.operators.add(Command.PRE_DECREMENT);
    this.operators.add(Command.PRE_INCREMENT);
    this.operators.add(Command.SUBTRACT);
  }
}
