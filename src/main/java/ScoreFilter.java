import javax.microedition.rms.RecordComparator;

final class ScoreFilter implements RecordComparator {

    ScoreFilter(SaveStore store) {
    }

    // highest score first, so that the first five records are the top five
    public final int compare(byte[] rec1, byte[] rec2) {
        int score1 = Integer.parseInt(new String(rec1));
        int score2 = Integer.parseInt(new String(rec2));
        if (score1 > score2) {
            return PRECEDES;
        }
        if (score1 < score2) {
            return FOLLOWS;
        }
        return EQUIVALENT;
    }
}
