/*
 * One linear equation for a constraint solver, made of an optional left-hand variable, a constant
 * and a ConstraintRow of variable coefficients; describe prints it as "variable = constant +
 * terms". Builder methods add coefficients to the row and set the constant, return this for
 * chaining, and store a negative offset as its magnitude with every sign flipped. simplify and
 * pivot then make a chosen variable the left-hand side.
 */
package unnamed;

public class LinearConstraint{

    /**
     * Null means the equation reads 0 = constant + terms.
     */
    SolverVariable variable = null;
    final ConstraintRow row;
    float constant = 0;
    /**
     * clear resets variable, row, constant and isDone but leaves isLocked as it is.
     */
    boolean isLocked = false;
    boolean isDone = false;

    public LinearConstraint(ConstraintSystem cache) {
        row = new ConstraintRow(this, cache);
    }

    void addToSolver() {
        row.addToSolver(this);
    }

    /**
     * A row can serve as a pivot only if it has a left-hand variable that is unrestricted or, when
     * restricted, has a constant of zero or more.
     */
    boolean isValidPivot(){
        if(variable!=null && (variable.type==SolverVariable.Type.UNRESTRICTED || !(constant<0f))){
            return true;
        }
        return false;
    }

    public String toString() {
        return this.describe();
    }

    /**
     * Example: variable x, constant 5 and terms a:1, b:-2 give "x = 5.0 + a - 2.0 b"; a leading
     * negative term prints as "- ", and an empty right side prints as "0.0".
     */
    String describe() {
        String s = "";
        if (variable == null) {
            s += 0;
        } else {
            s += variable;
        }
        s += " = ";

        boolean addedVariable = false;
        if (constant != 0) {
            s += constant;
            addedVariable = true;
        }

        int count = row.size;
        for (int i = 0; i < count; i++) {
            SolverVariable v = row.getVariable(i);
            if (v == null) {
                continue;
            }
            float amount = row.getCoefficient(i);
            String name = v.toString();
            if (!addedVariable) {
                // First time
                if (amount < 0) {
                    s += "- ";
                    amount *= -1;
                }
            } else {
                if (amount > 0) {
                    s += " + ";
                } else {
                    s += " - ";
                    amount *= -1;
                }
            }
            if (amount == 1) {
                s += name;
            } else {
                s += amount + " " + name;
            }
            addedVariable = true;
        }

        if (!addedVariable) {
            s += "0.0";
        }
        return s;
    }

    public void clear() {
        variable = null;
        row.clear();
        constant = 0;
        isDone = false;
    }

    boolean containsVariable(SolverVariable v){
        return row.hasVariable(v);
    }

    /**
     * Puts vConstant both into the variable's value and into this row's constant, and marks the
     * row done.
     */
    LinearConstraint setVariableConstant(SolverVariable v, int vConstant){
        variable = v;
        variable.value = vConstant;
        constant =  vConstant;
        isDone = true;
        return this;
    }

    /**
     * Offset -3 stores constant 3 with v at +1, reading 0 = 3 + v; offset 3 stores constant 3 with
     * v at -1, so v = 3.
     */
    public LinearConstraint withTerm(SolverVariable v, int offset){
        if(offset<0){
            constant = offset*-1;
            row.add(v,1);
        }else{
            constant = offset;
            row.add(v,-1);
        }
        return this;
    }

    /**
     * In describe form this means v1 = v2 + offset: offset 5 gives 0 = 5 - v1 + v2, and offset -5
     * gives 0 = 5 + v1 - v2. A zero offset leaves the constant as it was.
     */
    public LinearConstraint setEqualsOffset(SolverVariable v1, SolverVariable v2, int offset){
        boolean negative = false;
        if (offset != 0) {
            if (offset < 0) {
                negative = true;
                    offset = -offset;
            }
            constant = offset;
        }
        if (!negative) {
            row.add(v1, -1);
            row.add(v2,  1);
        } else {
            row.add(v1,  1);
            row.add(v2, -1);
        }
        return this;
    }

    LinearConstraint addTerm(SolverVariable v, int multiplier){
        row.add(v,multiplier);
        return this;
    }

    /**
     * Means base = v1 + v2 + offset; offset -4 stores 4 with base at +1 and v1 and v2 at -1.
     */
    public LinearConstraint setSumConstraint(SolverVariable base, SolverVariable v1, SolverVariable v2, int offset){
        boolean negative = false;
        if (offset != 0) {
            if (offset < 0) {
                negative = true;
                    offset = -offset;
            }
            constant = offset;
        }
        if (negative) {
            row.add(base, 1);
            row.add(v1,  -1);
            row.add(v2, -1);
        } else {
            row.add(base, -1);
            row.add(v1, 1);
            row.add(v2, 1);
        }
        return this;
    }

    /**
     * Means base = v1 - v2 + offset, with the same sign flip for a negative offset.
     */
    public LinearConstraint setDifferenceConstraint(SolverVariable base, SolverVariable v1, SolverVariable v2, int offset){
        boolean negative = false;
        if (offset != 0) {
            if (offset < 0) {
                negative = true;
                    offset = -offset;
            }
            constant = offset;
        }
        if (negative) {
            row.add(base, 1);
            row.add(v1,  -1);
            row.add(v2, 1);
        } else {
            row.add(base, -1);
            row.add(v1, 1);
            row.add(v2, -1);
        }
        return this;
    }

    /**
     * p reduces to ratioGoal / actualHeight, e.g. 2 / 4 / (8 / 4) = 0.25. The first branch is the
     * p = 1 form and also covers actualWidth 0, where the division would be undefined.
     */
    public LinearConstraint setRatioConstraint(float ratioGoal, float actualWidth, float actualHeight, SolverVariable left, int leftMargin, SolverVariable right, int rightMargin, SolverVariable widthVariable1, int actualWidth1, SolverVariable widthVariable2, int width2) {
        if (actualWidth == 0 || ratioGoal == actualHeight) {
            constant = 0 -leftMargin - rightMargin + actualWidth1 + width2;
            row.add(left, 1);
            row.add(right, -1);
            row.add(widthVariable2, 1);
            row.add(widthVariable1, -1);

        } else {
            final float p = ratioGoal / actualWidth / (actualHeight / actualWidth);
            constant =  0 -leftMargin - rightMargin + actualWidth1 * p + width2 * p;
            row.add(left, 1);
            row.add(right, -1);
            row.add(widthVariable2,  p);
            row.add(widthVariable1,  -(p));

        }
        return this;
    }

    /**
     * Equal v1 and v2 give base + v3 - 2 v1 with no constant, whatever the ratio and offsets.
     * Otherwise ratio 0.25 with offsets 8 and 4 gives base 0.75, v1 -0.75, v2 -0.25, v3 0.25, and
     * constant -8*0.75 + 4*0.25 = -5.
     */
    LinearConstraint setCenteredBetween(SolverVariable base, SolverVariable v1,int offset1, float ratio, SolverVariable v2, SolverVariable v3, int offset2){
        if (v1 == v2) {
            row.add(base, 1);
            row.add(v3, 1);
            row.add(v1, -2);
            return this;
        }
        if (ratio == 0.5f) {
            row.add(base, 1);
            row.add(v1, -1);
            row.add(v2, -1);
            row.add(v3, 1);
            // The constant is set only when an offset is positive; otherwise it keeps its earlier
            // value.
            if (offset1 > 0 || offset2 > 0) {
                constant = -offset1 + offset2;
            }
        } else if (ratio<=0f) {
            row.add(base, -1);
            row.add(v1, 1);
            constant = offset1;
        }
        else  if (ratio>=1f) {
            row.add(v2, -1);
            row.add(v3, 1);
            constant = offset2;
        }else{
            row.add(base, (1 - ratio) * 1);
            row.add(v1, (1 - ratio) * -1);
            row.add(v2, ratio * -1);
            row.add(v3, ratio * 1);

            if (offset1 > 0 || offset2 > 0) {
                constant = (-offset1 * (1 - ratio) + offset2 * (ratio));
            }
        }
        return this;

    }



    public LinearConstraint setDifference(SolverVariable margin, SolverVariable base) {
        row.add(margin, 1);
        row.add(base, -1);
        return this;
    }

    /**
     * Weight 0.3 gives -v1 + 0.7 v2 + 0.3 v3, so with a zero constant v1 = 0.7 v2 + 0.3 v3.
     */
    LinearConstraint setWeightedSum(SolverVariable v1, SolverVariable v2, SolverVariable v3, float weight){
        row.add(v1,-1);
        row.add(v2,1-weight);
        row.add(v3,weight);
        return this;
    }

    public LinearConstraint setWeightedDifference(SolverVariable v1,SolverVariable v2,SolverVariable v3,SolverVariable v4, float weight) {
        row.add(v1, -1);
        row.add(v2,  1);
        row.add(v3,  weight);
        row.add(v4, -weight);
        return this;
    }










    /**
     * Makes the constant non-negative by negating it and calling row.invert, e.g. after
     * setCenteredBetween leaves -5.
     */
    void ensurePositiveConstant() {
        if (constant < 0) {
            constant *= -1;
            row.invert();
        }
    }

    boolean mergeRow(LinearConstraint row) {
        this.row.updateFromRow(this, row);
        return true;
    }

    /**
     * Pivots on the row's candidate when it has one, and marks the row done once no terms remain.
     */
    void simplify() {
        final SolverVariable entering = row.getPivotCandidate();

        if (entering != null) {
            pivot(entering);
        }
        if (row.size == 0) {
            isDone = true;
        }
    }

    /**
     * The old left-hand variable joins the row at -1, because variable = constant + terms is the
     * same as 0 = constant + terms - variable. v needs a nonzero coefficient: at -2 with constant
     * 6, amount1 is 2, so the constant becomes 3 and the row is divided by 2; at -1 nothing is
     * divided.
     */
    void pivot(SolverVariable v) {
        if (variable != null) {
            row.add(variable, -1);
            variable = null;
        }

        final float amount = row.getCoefficientOf(v);
        final float amount1 = -1 * amount;
        variable = v;
        if (amount1 == 1) {
            return;
        }
        constant = constant / amount1;
        row.divideBy(amount1);
    }

}
