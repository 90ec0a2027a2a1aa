/*
 * Holds data only; this stub has no other behaviour.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Stands in for the constraint solver's cache: the variables of a system (slot 0 unused;
 * LinearSystem.slotsInUse counts the slots in use) and the rows added to the solver, a variable's
 * definitionId indexing the row that defines it.
 */
public class ConstraintSystem {

    SolverVariable[] variables = new SolverVariable[16];
    final ArrayList<LinearConstraint> rows = new ArrayList<LinearConstraint>();
}
