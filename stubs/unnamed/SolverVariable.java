package unnamed;

import java.util.Arrays;

/**
 * Stands in for the constraint solver's variable (LinearSolver knew it as am): b the index of the
 * row that defines it (-1 for none), c the index of its strength, d its value, e its weights at
 * the six strengths, f its type.
 */
public class SolverVariable {

    public enum Type {
        UNRESTRICTED, ERROR
    }

    private final String name;
    int b = -1;
    int c;
    float d;
    final float[] e = new float[6];
    final Type f;

    public SolverVariable(String name, Type type) {
        this.name = name;
        this.f = type;
    }

    /** Clears the six strengths. */
    void a() {
        Arrays.fill(e, 0f);
    }

    /** The name with the six strengths, as in "e1[1.0, 0.0, 0.0, 0.0, 0.0, 0.0] ". */
    String b() {
        return name + Arrays.toString(e) + " ";
    }

    @Override
    public String toString() {
        return name;
    }
}
