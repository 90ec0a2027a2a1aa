/*
 * Checks LinearConstraint's row builders through describe, which writes a row as 0 = constant
 * followed by each term with its sign. It also checks toString, ensurePositiveConstant, pivot and
 * simplify against worked rows. All rows share one ConstraintSystem as their cache.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LinearConstraintTest {
    private final ConstraintSystem cache = new ConstraintSystem();
    private final SolverVariable x = new SolverVariable("x", SolverVariable.Type.UNRESTRICTED);
    private final SolverVariable y = new SolverVariable("y", SolverVariable.Type.UNRESTRICTED);
    private final SolverVariable z = new SolverVariable("z", SolverVariable.Type.ERROR);

    private LinearConstraint row() {
        return new LinearConstraint(cache);
    }

    @Test
    public void buildsRowsAsItsCommentsSay() {
        // withTerm(x, a) reads as x = a with the constant kept positive: for a = -3, 0 = -3 - x is
        // inverted to 3 + x.
        assertEquals("0 = 3.0 + x", row().withTerm(x, -3).describe());
        assertEquals("0 = 3.0 - x", row().withTerm(x, 3).describe());
        // x = y + 4 is written as 0 = 4 - x + y; with -4 the row is inverted the same way.
        assertEquals("0 = 4.0 - x + y", row().setEqualsOffset(x, y, 4).describe());
        assertEquals("0 = 4.0 + x - y", row().setEqualsOffset(x, y, -4).describe());
        // x = y + z + 2 is written as 0 = 2 - x + y + z.
        assertEquals("0 = 2.0 - x + y + z", row().setSumConstraint(x, y, z, 2).describe());
        assertEquals("0 = 2.0 + x - y - z", row().setSumConstraint(x, y, z, -2).describe());
        // When the second and third variables are the same (y), the row is x + z - 2y and both
        // margins drop out.
        assertEquals("0 = x + z - 2.0 y", row().setCenteredBetween(x, y, 8, 0.25f, y, z, 4).describe());
        // Bias 0 keeps only the first pair, x = y + 8; bias 1 keeps only the second pair, y = z +
        // 4.
        assertEquals("0 = 8.0 - x + y", row().setCenteredBetween(x, y, 8, 0f, z, z, 4).describe());
        assertEquals("0 = 4.0 - y + z", row().setCenteredBetween(x, x, 8, 1f, y, z, 4).describe());
        // With bias 0.25, the constant is -8 × 0.75 + 4 × 0.25 = -5, and it is left negative.
        assertEquals(-5f, row().setCenteredBetween(x, y, 8, 0.25f, z, x, 4).constant, 1e-6);
        // x comes in twice, with 1 and with 0.5, so it sums to 1.5 x; the constant is 0.5 × (2 +
        // 4) = 3.
        LinearConstraint ratio = row().setRatioConstraint(2, 3, 4, x, 0, y, 0, z, 2, x, 4);
        assertEquals("0 = 3.0 + 1.5 x - y - 0.5 z", ratio.describe());
        // y's coefficient is 1 - 0.3; getCoefficientOf also removes y, which does not matter on a
        // throwaway row.
        assertEquals(0.7f, row().setWeightedSum(x, y, z, 0.3f).row.getCoefficientOf(y), 1e-6);
    }

    @Test
    public void describesAsItsExampleShows() {
        LinearConstraint r = row();
        // toString puts the row's variable on the left where describe puts 0, and lists the terms
        // in the order they were added.
        r.variable = x;
        r.constant = 5;
        r.addTerm(y, -1).addTerm(z, 2);
        assertEquals("x = 5.0 - y + 2.0 z", r.toString());
        assertEquals("0 = 0.0", row().describe());
    }

    @Test
    public void invertsANegativeConstantWithEveryCoefficient() {
        LinearConstraint r = row().addTerm(x, 2).addTerm(y, -1);
        r.constant = -6;
        // The constant -6 is made positive by negating it along with every coefficient: 2x - y
        // becomes -2x + y.
        r.ensurePositiveConstant();
        assertEquals("0 = 6.0 - 2.0 x + y", r.describe());
        // A second call changes nothing, since the constant is already positive.
        r.ensurePositiveConstant();
        assertEquals("0 = 6.0 - 2.0 x + y", r.describe());
    }

    @Test
    public void pivotsAsItsExampleShows() {
        LinearConstraint r = row().addTerm(x, -2).addTerm(y, 4);
        r.variable = z;
        r.constant = 6;
        // Solving z = 6 - 2x + 4y for x gives x = (6 + 4y - z) / 2 = 3 + 2y - 0.5z.
        r.pivot(x);
        assertEquals("x = 3.0 + 2.0 y - 0.5 z", r.toString());
        assertTrue(r.isValidPivot());

        LinearConstraint simple = row().addTerm(y, -1).addTerm(z, 3);
        simple.constant = -2;
        assertFalse(simple.isValidPivot());
        // With no variable, the row is not a valid pivot; simplify makes y, the term at -1, its
        // variable, and the constant stays -2. z remains in the row, so it is not done.
        simple.simplify();
        assertSame(y, simple.variable);
        assertEquals(-2f, simple.constant, 0);
        assertTrue(simple.isValidPivot());
        assertFalse(simple.isDone);
        LinearConstraint single = row().addTerm(y, -2);
        // Only y at -2 with constant 0 simplifies to y = 0.0 and marks the row done.
        single.simplify();
        assertEquals("y = 0.0", single.toString());
        assertTrue(single.isDone);
    }
}
