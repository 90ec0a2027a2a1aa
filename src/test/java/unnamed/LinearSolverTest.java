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
        ak system = new ak();
        SolverVariable err = system.createVariable("err", SolverVariable.Type.ERROR);
        SolverVariable x = system.createVariable("x", SolverVariable.Type.UNRESTRICTED);
        SolverVariable y = system.createVariable("y", SolverVariable.Type.UNRESTRICTED);
        err.c = 1;
        LinearConstraint row = new LinearConstraint(system.c).addTerm(x, 2).addTerm(y, -1);
        row.variable = err;
        row.addToSolver();

        LinearSolver solver = new LinearSolver();
        solver.solve(system);

        assertEquals(Arrays.asList(err, x, y), solver.rows);
        assertArrayEquals(new float[6], err.e, 0);
        assertArrayEquals(new float[]{1, 2, 0, 0, 0, 0}, x.e, 0);
        assertArrayEquals(new float[]{1, -1, 0, 0, 0, 0}, y.e, 0);
        assertSame(y, solver.findPivotRow());
    }

    @Test
    public void aPositiveValueAtAHigherStrengthClearsThePick() {
        LinearSolver solver = new LinearSolver();
        SolverVariable a = new SolverVariable("a", SolverVariable.Type.ERROR);
        SolverVariable b = new SolverVariable("b", SolverVariable.Type.ERROR);
        a.e[2] = -1;
        b.e[3] = 1;
        solver.rows.add(a);
        assertSame(a, solver.findPivotRow());
        solver.rows.add(b);
        assertNull(solver.findPivotRow());
    }
}
