/**
 * 此類保存比賽的得分信息，每局先得11分且領先2分者勝，先勝3局者贏得比賽。
 */
public class Scoreboard {
    //当前局号
    int rallyCount = -1;
    //玩家勝局數
    int leftWins = 0;
    //电脑勝局數
    int rightWins = 0;
    //速度等级（0至2）
    int speed = 1;
    //各局结果
    int[] outcomes = {
        0, 0, 0, 0, 0, 0, 0
    };
    //玩家各局得分
    int[] leftHits = {
        0, 0, 0, 0, 0, 0, 0
    };
    //电脑各局得分
    int[] rightHits = {
        0, 0, 0, 0, 0, 0, 0
    };

    //对手角色（0至2）
    int opponentCharacter = 0;

    /**
     * 所有局数与得分归零
     */
    public void reset() {
        // Sets rallyCount to 0, not -1. outcomes, opponentCharacter and speed are left unchanged.
        rallyCount = 0;
        leftWins = 0;
        rightWins = 0;

        for (int i = 0; i < leftHits.length; i++) {
            leftHits[i] = 0;
        }
        for (int i = 0; i < rightHits.length; i++) {
            rightHits[i] = 0;
        }
    }

    /**
     * 开始下局，本局双方得分归零
     */
    public void startRally() {
        // Increments first, so starting from -1 the first game is index 0. The arrays hold 7
        // games, indexes 0 to 6.
        rallyCount += 1;

        leftHits[rallyCount] = 0;
        rightHits[rallyCount] = 0;
    }

    /**
     * 当前局已分出胜负时进入下局
     */
    public void resume() {
        // -1 means no match has been saved or started, so nothing is counted.
        if (rallyCount != -1) {
            if (pointOutcome(rallyCount) != 0) {
                // load counts only the games before rallyCount, so the decided game is counted here.
                if (pointOutcome(rallyCount) == 1) {
                    leftWins++;
                }
                else {
                    rightWins++;
                }
                // Moves on only once the current game is decided; otherwise the loaded game
                // continues as it is.
                startRally();
            }
        }
    }
    /**
     * 计算谁来发球（每两分轮换）
     */
    public int serveSide(int pointNumber) {
        // Serve changes every two points, and the first server alternates by game. Game 0 at 0-0
        // gives 1. Game 1 at 3-2 gives serveCount 2 and (1 + 2) % 2 = 1, so it returns 2.
        int serveCount = (leftHits[pointNumber] + rightHits[pointNumber]) / 2;
        if ((pointNumber + serveCount) % 2 == 0) {
            return 1;
        }
        else {
            return 2;
        }
    }
    /**
     * 先胜3局者为胜方，未分出胜负返回0
     */
    public int matchWinner() {
        if (leftWins == 3) {
            return 1;
        }
        if (rightWins == 3) {
            return 2;
        }

        return 0;
    }
    /**
     * @param point 局号
     * @return 该局胜方，1为玩家，2为电脑，0为未结束
     */
    public int pointOutcome(int point) {
        // Needs 11 points and a 2-point lead: 11-9 gives 1, 11-10 gives 0, and 12-10 gives 1.
        if (leftHits[point] >= 11 &&
            leftHits[point] - rightHits[point] >= 2) {
            return 1;
        }
        if (rightHits[point] >= 11 &&
            rightHits[point] - leftHits[point] >= 2) {
            return 2;
        }

        return 0;
    }

    /*
     *读取数据，各局得分以'A'起算的字符保存
     */
    public void load(SaveStore ss) {
        // Records 5 to 9 map to rallyCount, left scores, right scores, opponentCharacter and
        // speed.
        String[] tmp = ss.readAll();

      
        try {
            rallyCount = Integer.parseInt(tmp[5]);
        }
        catch (Exception e) {
            e.printStackTrace();
            rallyCount = -1;
        }

        try {
            for (int i = 0; i < tmp[6].length() && i < leftHits.length; i++) {
                // Each character minus 'A' is one game's score, so "DA" gives 3, then 0.
                // Characters below 'A' clamp to 0, and a null record throws and zeroes the whole
                // array.
                leftHits[i] = tmp[6].charAt(i) - 65;
                if (leftHits[i] < 0)
                {
                    leftHits[i] = 0;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            for (int i = 0; i < leftHits.length; i++) {
                leftHits[i] = 0;
            }
        }
   
        try {
            for (int i = 0; i < tmp[7].length() && i < rightHits.length; i++) {
                rightHits[i] = tmp[7].charAt(i) - 65;
                if (rightHits[i] < 0)
                {
                    rightHits[i] = 0;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            for (int i = 0; i < rightHits.length; i++) {
                rightHits[i] = 0;
            }
        }
     
        try {
            opponentCharacter = Integer.parseInt(tmp[8]);
        }
        catch (Exception e) {
            e.printStackTrace();
            opponentCharacter = 0;
        }
      
        try {
            speed = Integer.parseInt(tmp[9]);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Falls back to 1, the field's initial value.
            speed = 1;
        }
     
        // Wins are rebuilt only from the games before rallyCount, and outcomes is filled only for
        // those indexes.
        leftWins = 0;
        rightWins = 0;

        for (int i = 0; i < rallyCount; i++) {
            outcomes[i] = pointOutcome(i);
            if (outcomes[i] == 2) {
                rightWins++;
            }
            else if (outcomes[i] == 1) {
                leftWins++;
            }
          
        }
    }

    /*
     *存储得分信息
     */
    public void save(SaveStore ss) {
        try {
            // The write order differs from the record order, but each record's index is passed
            // explicitly, so load reads them back by index.
            ss.writeRecord(String.valueOf(rallyCount),5);
            
            ss.writeRecord(String.valueOf(opponentCharacter),8);
            ss.writeRecord(String.valueOf(speed),9);
           
            String tmp = "";
            for (int i = 0; i < leftHits.length; i++) {
                // Inverse of load: score 3 becomes 'D', and 0 becomes 'A'.
                tmp = tmp + (char) (leftHits[i] + 65);
            }
            ss.writeRecord(tmp,6);
          
            tmp = "";
            for (int i = 0; i < rightHits.length; i++) {
                tmp = tmp + (char) (rightHits[i] + 65);
            }
            ss.writeRecord(tmp,7);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
