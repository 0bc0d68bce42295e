/**
 * 此類用于保存游戏设定，对应存档记录0至4。
 *
 */
public class GameSettings {
    /**
     * 已完成或放弃的比赛数
     */
    public int matchesPlayed=0;

    /**
     * 胜出的比赛数
     */
    public int matchesWon=1;

    /**
     * 最近五场比赛的结果（1胜，2负），每位一个数字
     */
    public int[] lastResults={0,0,0,0,0};

    /**
     * 玩家1得分
     */
    public int player1Score=0;

    /**
     * 等级，由玩家1得分算出
     */
    public int level=0;

    public GameSettings() {
        super();
    }

    /**
     * 从存档读取设定，解析失败时使用默认值
     */
    public void load(SaveStore ss) {
        // readAll always returns 11 slots, and some may be null. parseInt then throws, and the
        // catch below restores that field's default.
        String[] tmp=ss.readAll();

        try {
            // Records 0 to 4 map to these five fields in the order save writes them, and each
            // field has its own try, so one bad record leaves the others loaded.
            matchesPlayed=Integer.parseInt(tmp[0]);
        }
        catch (Exception e) {
            e.printStackTrace();
            matchesPlayed=0;
        }

        try {
            matchesWon=Integer.parseInt(tmp[1]);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Falls back to 1 rather than 0, matching the field's initial value.
            matchesWon=1;
        }

        try {
            // One digit per result, e.g. "012" gives {0,1,2,...}. A shorter string leaves the later
            // slots unchanged, and any non-digit resets all five to 0.
            for (int i=0; i<tmp[2].length()&&i<lastResults.length; i++) {
                lastResults[i]=Integer
                        .parseInt(tmp[2].substring(i,i+1));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            for (int i=0; i<lastResults.length; i++) {
                lastResults[i]=0;
            }
        }

        try {
            player1Score=Integer.parseInt(tmp[3]);
        }
        catch (Exception e) {
            e.printStackTrace();
            player1Score=0;
        }

        try {
            level=Integer.parseInt(tmp[4]);
        }
        catch (Exception e) {
            e.printStackTrace();
            level=0;
        }
    }

    /**
     * 将设定写入存档
     */
    public void save(SaveStore ss) {
        // writeRecord catches its own exceptions, so a failed write does not reach the catch below
        // or skip the later writes.
        try {
            ss.writeRecord(String.valueOf(matchesPlayed),0);
            ss.writeRecord(String.valueOf(matchesWon),1);
           
            String tmp="";
            // Each result is assumed to be 0 to 9. A two-digit value would shift the later slots
            // when loaded.
            for (int i=0; i<lastResults.length; i++)
            {
                 // For example, {1,2,1,0,0} becomes "12100".
                 tmp=tmp+lastResults[i];
            }
            ss.writeRecord(tmp,2);
           
            ss.writeRecord(String.valueOf(player1Score),3);
            ss.writeRecord(String.valueOf(level),4);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
