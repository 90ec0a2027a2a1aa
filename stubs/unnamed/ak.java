package unnamed;

import java.util.Arrays;

/**
 * Stands in for the constraint solver's system, as LinearSolver reads it: b the count of variable
 * slots in use in the cache c (slot 0 unused), a(i) the row added to the solver at index i.
 */
public class ak {

    int b = 1;
    final ConstraintSystem c = new ConstraintSystem();

    /** Row i as LinearSolver reads it: its terms, under the name constraintRow. */
    static final class Row {
        final ConstraintRow constraintRow;

        Row(LinearConstraint row) {
            constraintRow = row.row;
        }
    }

    public SolverVariable createVariable(String name, SolverVariable.Type type) {
        if (b == c.variables.length) {
            c.variables = Arrays.copyOf(c.variables, b * 2);
        }
        SolverVariable v = new SolverVariable(name, type);
        c.variables[b++] = v;
        return v;
    }

    Row a(int i) {
        return new Row(c.rows.get(i));
    }
}
