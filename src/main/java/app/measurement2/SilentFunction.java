package app.measurement2;

import java.util.List;

/** The 'silent' object; evaluating it returns itself. */
public final class SilentFunction extends FunctionCall {

  public SilentFunction() {
    super("silent");
  }

  @Override
  public final Value evaluate(EvalContext evalContext, List<Value> args) {
    return this;
  }
}
