/*
 * Checks LinearSolver against a small LinearSystem. solve takes the system's variables as its
 * rows, in creation order, and fills each variable's strengths from the row that mentions it.
 * findPivotRow then chooses among those rows by their strength values.
 */
package unnamed;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class LinearSolverTest {

    @Test
    public void updatesFromTheSystemAndPicksTheNegativePivot() {
        LinearSystem system = new LinearSystem();
        SolverVariable err = system.createVariable("err", SolverVariable.Type.ERROR);
        SolverVariable x = system.createVariable("x", SolverVariable.Type.UNRESTRICTED);
        SolverVariable y = system.createVariable("y", SolverVariable.Type.UNRESTRICTED);
        err.strength = 1;
        LinearConstraint row = new LinearConstraint(system.cache).addTerm(x, 2).addTerm(y, -1);
        row.variable = err;
        // Registers the row with the system's cache as the row defining err.
        row.addToSolver();

        LinearSolver solver = new LinearSolver();
        solver.solve(system);

        assertEquals(Arrays.asList(err, x, y), solver.rows);
        assertArrayEquals(new float[6], err.strengths, 0);
        // x's coefficient 2 and y's -1 land at index 1; err, the row's own variable, keeps all
        // zeros.
        assertArrayEquals(new float[]{1, 2, 0, 0, 0, 0}, x.strengths, 0);
        assertArrayEquals(new float[]{1, -1, 0, 0, 0, 0}, y.strengths, 0);
        // y is picked because its -1 is the only negative value.
        assertSame(y, solver.findPivotRow());
    }

    @Test
    public void aPositiveValueAtAHigherStrengthClearsThePick() {
        LinearSolver solver = new LinearSolver();
        SolverVariable a = new SolverVariable("a", SolverVariable.Type.ERROR);
        SolverVariable b = new SolverVariable("b", SolverVariable.Type.ERROR);
        // a is negative at index 2 and b is positive at the higher index 3; once b is added, the
        // pick is cleared to null.
        a.strengths[2] = -1;
        b.strengths[3] = 1;
        solver.rows.add(a);
        assertSame(a, solver.findPivotRow());
        solver.rows.add(b);
        assertNull(solver.findPivotRow());
    }
}
