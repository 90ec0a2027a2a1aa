package unnamed;

import java.util.ArrayList;

public class LinearSolver {
	ArrayList<SolverVariable> rows = new ArrayList<SolverVariable>();

	SolverVariable findPivotRow() {
		int size = rows.size();
		int maxPivotPro = 0;
		SolverVariable retVariable = null;
		for (int i = 0; i < size; i++) {
			SolverVariable var = rows.get(i);
			for (int j = 5; j >= 0; j--) {
				float v = var.e[j];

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

	private void initializeRows(ak system) {
		rows.clear();
		for (int i = 1; i < system.b; i++) {
			SolverVariable v = system.c.variables[i];
			for (int j = 0; j < 6; j++) {
				v.e[j] = 0f;
			}
			v.e[v.c] = 1f;

			if (v.f == SolverVariable.Type.ERROR) {
				rows.add(v);
			}
		}
	}

	void solve(ak system) {
		initializeRows(system);
		int s = rows.size();
		for (int i = 0; i < s; i++) {
			SolverVariable v = rows.get(i);
			if (v.b == -1) {
				continue;
			}
			// find a row that has this variable defined
			ConstraintRow r = system.a(v.b).constraintRow;
			int r_size = r.size;
			for (int j = 0; j < r_size; j++) {
				SolverVariable r_var = r.getVariable(j);
				if (r_var == null) {
					continue;
				}
				float amount = r.getValue(j);

				for (int k = 0; k < 6; k++) {
					r_var.e[k] += v.e[k] * amount;
				}
				if (!rows.contains(r_var)) {
					rows.add(r_var);
				}
			}
			v.a();
		}
	}

	@Override
	public String toString() {
		String output = "Goal: ";
		int size = rows.size();
		for (int i = 0; i < size; i++) {
			SolverVariable v = rows.get(i);
			output += v.b();
		}
		return output;
	}
}
