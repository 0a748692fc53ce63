package gift.arcmenusend;

/**
 * Spreads count buttons evenly over an arc from startDeg to endDeg (screen angles: 0 is right,
 * 90 down, 180 left, 270 up) and gives each one's offset from the arc's centre.
 */
public class AngleCalculator {
    private final double startRad;
    private final double stepRad;

    public AngleCalculator(float startDeg, float endDeg, int count) {
        startRad = Math.toRadians(startDeg);
        stepRad = count > 1 ? Math.toRadians(endDeg - startDeg) / (count - 1) : 0;
    }

    /**
     * index counts from 1.
     */
    public int getMoveX(int radius, int index) {
        return (int) Math.round(radius * Math.cos(startRad + stepRad * (index - 1)));
    }

    public int getMoveY(int radius, int index) {
        return (int) Math.round(radius * Math.sin(startRad + stepRad * (index - 1)));
    }
}
