/*
 * Terms sit in parallel arrays that double when full, and removal shifts later terms down, so
 * first-added order holds. updateFromRow relies on getCoefficientOf taking the variable out before
 * the definition's terms go in. Example: terms 2v + y with the definition v = 1 + y become 3y, and
 * 2 is added to the constant.
 */
package unnamed;

import java.util.Arrays;

/**
 * Stands in for the constraint solver's row terms: the variables of a LinearConstraint with their
 * coefficients, in the order first added; a variable appears at most once and never at 0.
 */
public class ConstraintRow {

    private final ConstraintSystem cache;
    int size = 0;
    private SolverVariable[] variables = new SolverVariable[8];
    private float[] coefficients = new float[8];

    public ConstraintRow(LinearConstraint owner, ConstraintSystem cache) {
        this.cache = cache;
    }

    /** Adds amount to v's coefficient; a term that comes to 0 is dropped. */
    void add(SolverVariable v, float amount) {
        for (int i = 0; i < size; i++) {
            if (variables[i] == v) {
                coefficients[i] += amount;
                if (coefficients[i] == 0) {
                    remove(i);
                }
                return;
            }
        }
        if (amount == 0) {
            return;
        }
        if (size == variables.length) {
            variables = Arrays.copyOf(variables, size * 2);
            coefficients = Arrays.copyOf(coefficients, size * 2);
        }
        variables[size] = v;
        coefficients[size] = amount;
        size++;
    }

    private void remove(int i) {
        System.arraycopy(variables, i + 1, variables, i, size - i - 1);
        System.arraycopy(coefficients, i + 1, coefficients, i, size - i - 1);
        size--;
        variables[size] = null;
    }

    SolverVariable getVariable(int i) {
        return variables[i];
    }

    float getCoefficient(int i) {
        return coefficients[i];
    }


    /** v's coefficient, taking v out of the row; 0 when v is not in the row. */
    float getCoefficientOf(SolverVariable v) {
        for (int i = 0; i < size; i++) {
            if (variables[i] == v) {
                float amount = coefficients[i];
                remove(i);
                return amount;
            }
        }
        return 0;
    }

    boolean hasVariable(SolverVariable v) {
        for (int i = 0; i < size; i++) {
            if (variables[i] == v) {
                return true;
            }
        }
        return false;
    }

    void clear() {
        Arrays.fill(variables, null);
        size = 0;
    }

    void invert() {
        for (int i = 0; i < size; i++) {
            coefficients[i] *= -1;
        }
    }

    void divideBy(float amount) {
        for (int i = 0; i < size; i++) {
            coefficients[i] /= amount;
        }
    }

    /**
     * A variable to enter the row when it is pivoted: one with a negative coefficient, so the
     * constant keeps its sign, the first UNRESTRICTED such variable before any other; null if none.
     */
    SolverVariable getPivotCandidate() {
        SolverVariable restricted = null;
        for (int i = 0; i < size; i++) {
            if (coefficients[i] < 0) {
                if (variables[i].type == SolverVariable.Type.UNRESTRICTED) {
                    return variables[i];
                }
                if (restricted == null) {
                    restricted = variables[i];
                }
            }
        }
        return restricted;
    }

    /**
     * Substitutes definition's variable in this row, the terms of self, by what definition says it
     * equals: its constant goes to self's constant and its terms into this row, each times the
     * coefficient the variable had here. Nothing changes when the variable is not in this row.
     */
    void updateFromRow(LinearConstraint self, LinearConstraint definition) {
        SolverVariable v = definition.variable;
        if (v == null || !hasVariable(v)) {
            return;
        }
        float amount = getCoefficientOf(v);
        ConstraintRow terms = definition.row;
        for (int i = 0; i < terms.size; i++) {
            add(terms.getVariable(i), amount * terms.getCoefficient(i));
        }
        self.constant += amount * definition.constant;
    }

    /** Adds owner, the row these terms belong to, to the solver, as the row defining its variable. */
    void addToSolver(LinearConstraint owner) {
        if (owner.variable != null) {
            owner.variable.definitionId = cache.rows.size();
        }
        cache.rows.add(owner);
    }
}
