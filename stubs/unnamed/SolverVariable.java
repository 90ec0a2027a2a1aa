package unnamed;

import java.util.Arrays;

/**
 * Stands in for the constraint solver's variable: definitionId the index of the row that defines
 * it (-1 for none), strength the index of its strength, value its value, strengths its weights at
 * the six strengths.
 */
public class SolverVariable {

    public enum Type {
        UNRESTRICTED, ERROR
    }

    private final String name;
    int definitionId = -1;
    int strength;
    float value;
    final float[] strengths = new float[6];
    final Type type;

    public SolverVariable(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    /** Clears the six strengths. */
    void clearStrengths() {
        Arrays.fill(strengths, 0f);
    }

    /** The name with the six strengths, as in "e1[1.0, 0.0, 0.0, 0.0, 0.0, 0.0] ". */
    String strengthsToString() {
        return name + Arrays.toString(strengths) + " ";
    }

    @Override
    public String toString() {
        return name;
    }
}
