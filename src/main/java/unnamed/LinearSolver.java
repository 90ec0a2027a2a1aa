/*
 * Spreads per-strength weights from error variables of a LinearSystem through the constraint rows
 * that define them, then picks a pivot row from the result. solve must run before findPivotRow. It
 * resets each cached variable's six strength slots, seeds its own strength slot with 1, collects
 * the error variables and pushes their weights into the variables of each defining row, scaled by
 * the coefficient.
 */
package unnamed;

import java.util.ArrayList;

public class LinearSolver {
	ArrayList<SolverVariable> rows = new ArrayList<SolverVariable>();

	/**
	 * Returns null when no row qualifies, including when rows is empty. maxPivotPro carries across
	 * rows: if row A has -1 at slot 3 and a later row B has +1 at slot 4, A is picked first and
	 * then B clears the pick, so the result is null.
	 */
	SolverVariable findPivotRow() {
		int size = rows.size();
		int maxPivotPro = 0;
		SolverVariable retVariable = null;
		for (int i = 0; i < size; i++) {
			SolverVariable var = rows.get(i);
			for (int j = 5; j >= 0; j--) {
				float v = var.strengths[j];

				// a negative value at the highest strength seen so far picks this row
				if (retVariable == null && v < 0f && j >= maxPivotPro) {
					maxPivotPro = j;
					retVariable = var;
				}
				// a positive value at a higher strength clears the pick
				else if (v > 0 && j > maxPivotPro) {
					maxPivotPro = j;
					retVariable = null;
				}
			}
		}
		return retVariable;
	}

	private void initializeRows(LinearSystem system) {
		rows.clear();
		// Starts at index 1, so cache variable 0 is never reset or collected.
		for (int i = 1; i < system.slotsInUse; i++) {
			SolverVariable v = system.cache.variables[i];
			for (int j = 0; j < 6; j++) {
				v.strengths[j] = 0f;
			}
			// v.strength is used as an index, so it must lie between 0 and 5.
			v.strengths[v.strength] = 1f;

			if (v.type == SolverVariable.Type.ERROR) {
				rows.add(v);
			}
		}
	}

	void solve(LinearSystem system) {
		initializeRows(system);
		// s is fixed before the loop, so row variables appended while propagating are not
		// propagated further in this pass.
		int s = rows.size();
		for (int i = 0; i < s; i++) {
			SolverVariable v = rows.get(i);
			if (v.definitionId == -1) {
				continue;
			}
			// find a row that has this variable defined
			ConstraintRow r = system.getRow(v.definitionId).row;
			int r_size = r.size;
			for (int j = 0; j < r_size; j++) {
				SolverVariable r_var = r.getVariable(j);
				if (r_var == null) {
					continue;
				}
				float amount = r.getCoefficient(j);

				// For example v strengths [0,1,0,0,0,0] with a coefficient of -2 add -2 to slot 1
				// of r_var.
				for (int k = 0; k < 6; k++) {
					r_var.strengths[k] += v.strengths[k] * amount;
				}
				// contains is a linear scan that keeps each variable in rows only once.
				if (!rows.contains(r_var)) {
					rows.add(r_var);
				}
			}
			// Once passed on, v's weights are cleared, so afterwards only the row variables carry
			// them.
			v.clearStrengths();
		}
	}

	@Override
	public String toString() {
		String output = "Goal: ";
		int size = rows.size();
		for (int i = 0; i < size; i++) {
			SolverVariable v = rows.get(i);
			output += v.strengthsToString();
		}
		return output;
	}
}
