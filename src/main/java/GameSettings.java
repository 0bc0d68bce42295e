/**
 * 此類用于保存游戏设定，对应存档记录0至4。
 *
 */
public class GameSettings {
    /**
     * 游戏难度设定
     */
    public int difficulty=0;

    /**
     * 速度设定
     */
    public int speed=1;

    /**
     * 关卡设定，每位一个数字
     */
    public int[] levelSettings={0,0,0,0,0};

    /**
     * 玩家1得分
     */
    public int player1Score=0;

    /**
     * 玩家2得分
     */
    public int player2Score=0;

    public GameSettings() {
        super();
    }

    /**
     * 从存档读取设定，解析失败时使用默认值
     */
    public void load(SaveStore ss) {
        // readAll gives 11 slots, of which indexes 0 to 4 belong here. A missing slot is null, so
        // parseInt throws and the field falls back to its default.
        String[] tmp=ss.readAll();

        // Each field is parsed in its own try, so one bad record resets only that field.
        try {
            difficulty=Integer.parseInt(tmp[0]);
        }
        catch (Exception e) {
            e.printStackTrace();
            difficulty=0;
        }

        try {
            speed=Integer.parseInt(tmp[1]);
        }
        catch (Exception e) {
            e.printStackTrace();
            speed=1;
        }

        try {
            // One digit per level, e.g. "012" gives {0,1,2,...}. A shorter string leaves the later
            // slots unchanged, and any non-digit resets all five to 0.
            for (int i=0; i<tmp[2].length()&&i<levelSettings.length; i++) {
                levelSettings[i]=Integer
                        .parseInt(tmp[2].substring(i,i+1));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            for (int i=0; i<levelSettings.length; i++) {
                levelSettings[i]=0;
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
            player2Score=Integer.parseInt(tmp[4]);
        }
        catch (Exception e) {
            e.printStackTrace();
            player2Score=0;
        }
    }

    /**
     * 将设定写入存档
     */
    public void save(SaveStore ss) {
        // Record indexes 0 to 4 are used here; writeRecord adds 1 to get RecordStore ids.
        try {
            ss.writeRecord(String.valueOf(difficulty),0);
            ss.writeRecord(String.valueOf(speed),1);
           
            String tmp="";
            // Each level is assumed to be 0 to 9. A two-digit value would shift the later slots
            // when loaded.
            for (int i=0; i<levelSettings.length; i++)
            {
                 tmp=tmp+levelSettings[i];
            }
            ss.writeRecord(tmp,2);
           
            ss.writeRecord(String.valueOf(player1Score),3);
            ss.writeRecord(String.valueOf(player2Score),4);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
