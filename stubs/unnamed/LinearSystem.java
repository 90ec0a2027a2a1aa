package unnamed;

import java.util.Arrays;

/**
 * Stands in for the constraint solver's system, as LinearSolver reads it: slotsInUse the count of
 * variable slots in use in the cache (slot 0 unused), getRow(i) the row added to the solver at
 * index i.
 */
public class LinearSystem {

    int slotsInUse = 1;
    final ConstraintSystem cache = new ConstraintSystem();

    public SolverVariable createVariable(String name, SolverVariable.Type type) {
        if (slotsInUse == cache.variables.length) {
            cache.variables = Arrays.copyOf(cache.variables, slotsInUse * 2);
        }
        SolverVariable v = new SolverVariable(name, type);
        cache.variables[slotsInUse++] = v;
        return v;
    }

    LinearConstraint getRow(int i) {
        return cache.rows.get(i);
    }
}
