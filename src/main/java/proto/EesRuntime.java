package proto;

import app.measurement2.BridgeException;
import app.measurement2.EesProgram;
import app.measurement2.Interpreter;
import app.measurement2.ValueConverter;
import app.measurement2.ValueType;
import java.util.List;

/**
 * Runtime of one app's EES program. Loading runs the program's statements in the interpreter's
 * root scope, where the caller has bound the program's APIs; a statement that fails fails the load.
 */
public final class EesRuntime {
    public final Interpreter interpreter = new Interpreter();

    /**
     * Statements run in order. The first failure stops the loop, but what the earlier statements
     * did stays in the root scope.
     */
    public final void loadProgram(EesProgram program) throws BridgeException {
        try {
            // The statement list is cast without a check, so every element must be a ValueType.
            for (ValueType statement : (List<ValueType>) program.getStatementsList()) {
                interpreter.rootScope.evaluate(ValueConverter.fromProto(statement));
            }
        } catch (RuntimeException e) {
            // Wrapping means callers handle one checked exception instead of any runtime error.
            throw new BridgeException(e);
        }
    }
}
