package unnamed;

/**
 * description:Score Record class*
 */
public class ScoreRecord {
    /**
     * Two attributes, name and score *
     */
    public String name;
    /**
     * readScore leaves name null and score 0 when a record can't be read or parsed.
     */
    public int score;
}
