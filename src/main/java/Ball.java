/**
 * 此類是乒乓球的運動模型，計算球的位置、高度以及是否被擊中。
 */
public class Ball
{

    //預計的落點位置
    int ballScreenX = 0;

    //球的水平位置
    int ballPosition = -100;

    //當前彈跳偏移量
    int swingDelay = 10;

    //球已走過的距離
    int travelled = 0;

    int serveCount = 0;

    //球在畫面上的X座標
    int racketX = 0;

    int lastX = 0;

    int lastY = 0;

    //球在畫面上的高度
    int ballHeight = 0;

    //前一次計算的高度
    int lastHeight = 0;

    //高度區
    int heightZone = 0;

    //每步的水平位移
    int velocity = 0;

    //每步前進的距離
    int stepSize = 51;

    //球是否接近網
    boolean nearNet = false;

    //擊球方式
    int strokeMode = 0;

    int lastHit = -1;

    //是否已偏離
    boolean offTable = false;

    //是否在落到桌面之前已偏離
    boolean missedTable = false;

    //是否處於特殊區段
    boolean specialZone = false;

    //當前步數索引
    int column = travelled / 51;

    public static final int[] speedTable =
    {
        80, 100, 120
    };

    public static final int[] timingTable =
    {
        7, 9, 13, 15
    };

    //各步的高度偏移表
    static final int[] shotOffsetsA =
    {
        60, 56, 44, 24, 0, 26, 45, 56, 60, 56,
        44, 24, 7, 0, 25, 30
    };

    /**
     * Height offsets for stroke mode 1 while offTable is false. Like the other tables it has 16
     * entries, one for each column 0 to 15.
     */
    static final int[] shotOffsetsB =
    {
        30, 40, 50, 60, 55, 51, 47, 44, 40, 35,
        30, 26, 7, 0, 25, 30
    };

    static final int[] shotOffsetsC =
    {
        30, 40, 50, 60, 55, 51, 47, 44, 40, 35,
        30, 26, 7, 0, 40, 26
    };

    static final int[] shotOffsetsD =
    {
        60, 56, 35, 20, 9, 0, 10, 26, 33, 40,
        40, 40, 40, 40, 43, 45
    };

    static final int[] shotOffsetsE =
    {
        60, 56, 35, 20, 9, 0, 40, 38, 33, 30,
        30, 30, 30, 25, 20, 10
    };

    /**
     * Fields keep their declared defaults, so stepSize stays 51 until prepareServe or resetToEnd
     * sets it to 80 or -80.
     */
    public Ball()
    {
    }

    /**
     * 前進一步
     */
    public void step()
    {
        advance();
    }

    /**
     * 球移動一步並更新位置
     */
    public void advance()
    {
        // ballPosition drifts sideways by velocity while travelled moves along the table by
        // stepSize, which is negative when the ball comes back from the far end.
        ballPosition += velocity;
        travelled += stepSize;
        // Integer division truncates toward zero. Travelled 400 gives column 7, and -80 gives -1,
        // which the next check raises to 0. Anything from 816 up gives 16 or more and is held at
        // 15, the last index of every offset table.
        column = travelled / 51;
        
        if (column < 0)
        {
            column = 0;
        }
        else if (column >= shotOffsetsA.length)
        {
            column = shotOffsetsA.length - 1;
        }
        //預計走完全程時的位置
        ballScreenX = ballPosition +
            (800 - travelled) / stepSize * velocity;
        // Runs last because it reads the travelled, column and ballPosition values just updated.
        computeTrajectory();
    }

    /**
     * 依已走距離計算球的畫面高度、X座標與狀態
     */
    public void computeTrajectory()
    {
        // The base height falls linearly from 261 at travelled 0 to 121 at 800, for example 191 at
        // 400. The table offset is subtracted further down.
        ballHeight = 261 - travelled * 140 / 800;
        
        // Becomes true from travelled 635, where travelled*140/800 first reaches 111.
        if (ballHeight < 151)
        {
            nearNet = true;
        }
        else
        {
            nearNet = false;
        }

        // Bands use the base height before the offset: below 128 is zone 0, 128 to 163 zone 1, 164
        // to 208 zone 2, and 209 up zone 3. Height 191 lands in zone 2.
        if (ballHeight < 128)
        {
            heightZone = 0;
        }
        else if (ballHeight >= 128 && ballHeight < 164)
        {
            heightZone = 1;
        }
        else if (ballHeight >= 164 && ballHeight < 209)
        {
            heightZone = 2;
        }
        else
        {
            heightZone = 3;
        }

        // Holds the base height, so it differs from the final ballHeight by swingDelay.
        lastHeight = ballHeight;

        //透視投影後的X座標
        racketX = 388 +
            (ballPosition -
             ballPosition * (320 - ballHeight) / 500);
     
        //當前高度下桌面的半寬
        int racketXAdjustement = (262 - ballHeight) *
            96 / 140;
      
        // The allowed half-width shrinks as the ball rises up the screen: height 191 gives an
        // adjustment of 71*96/140 = 48 and dx 140, while height 261 gives 0 and dx 188.
        int dx = 96 - racketXAdjustement + 92;
        // Distance from screen centre 388. For ballPosition 100 at height 191 the projection gives
        // 100 - 12900/500 = 75, so racketX is 463 and dz 75, inside dx 140.
        int dz = Math.abs(racketX - 388);

        //球超出桌面範圍時改用另一組高度表
        if (!offTable)
        {
            // Reached only while offTable is false. Once set, it stays set until prepareServe or
            // resetToEnd clears it.
            if (ballHeight <= 262)
            {
                // Modes 0 and 1 apply the same rule from column 8 on: leaving the table in columns
                // 8 to 13 also sets missedTable, while columns 14 and 15 clear it.
                if (strokeMode == 0)
                {
                    if ((dz < -dx || dz > dx)&&column>=8)
                    {
                        if (column <= 13)
                        {
                            offTable = true;
                            missedTable = true;
                        }
                        else
                        {
                            offTable = true;
                            missedTable = false;
                        }
                    }
                }
                else if (strokeMode == 1)
                {
                    if ((dz < -dx || dz > dx)&&column>=8)
                    {
                        if (column <= 13)
                        {
                            offTable = true;
                            missedTable = true;
                        }
                        else
                        {
                            offTable = true;
                            missedTable = false;
                        }
                    }
                }
                else
                {
                    // Any other mode tests columns 0 to 10 instead: columns 6 to 10 set
                    // missedTable, and 0 to 5 clear it.
                    if ((dz < -dx || dz > dx)&&column<=10)
                    {
                        if (column > 5)
                        {
                            offTable = true;
                            missedTable = true;
                        }
                        else
                        {
                            offTable = true;
                            missedTable = false;
                        }
                    }
                }
            }
        }

        // Mode 0 uses table A either way. Modes 1 and other switch from B to C and from D to E
        // once offTable is set.
        if (offTable)
        {
            if (strokeMode == 0) swingDelay = shotOffsetsA[column];
            else if (strokeMode == 1) swingDelay = shotOffsetsC[column];
            else swingDelay = shotOffsetsE[column];
            // In mode 0, travelled 400 gives column 7 and offset 56, so ballHeight becomes 191 -
            // 56 = 135.
            ballHeight -= swingDelay;
        }
        else //彈跳效果
        {
            if (strokeMode == 0) swingDelay = shotOffsetsA[column];
            else if (strokeMode == 1) swingDelay = shotOffsetsB[column];
            else swingDelay = shotOffsetsD[column];
            ballHeight -= swingDelay;
        }

        // The flagged columns surround the zero entries of the table used while on the table: A
        // has 0 at columns 4 and 13, B at 13, and D at 5.
        if (strokeMode == 0)
        {
            if ( (column >= 3 && column <= 5) ||
                (column >= 12 && column <= 14))
            {
                specialZone = true;
            }
            else
            {
                specialZone = false;
            }
        }
        else if (strokeMode == 1)
        {
            if (column >= 12 && column <= 14)
            {
                specialZone = true;
            }
            else
            {
                specialZone = false;
            }
        }
        else
        {
            if (column >= 4 && column <= 6)
            {
                specialZone = true;
            }
            else
            {
                specialZone = false;
            }
        }

    }

    /**
     * 球從起點開始向前移動
     */
    public void prepareServe()
    {
        // Starts at the near end moving forward, so column runs 1, 3, 4, 6 and on to 15.
        // swingDelay 35 is overwritten by the next computeTrajectory. velocity, missedTable and
        // specialZone keep their previous values.
        ballPosition = -100;
        swingDelay = 35;
        travelled = 0;
        stepSize = 80;
        offTable = false;

        strokeMode = 0;
    }

    /**
     * 球從終點開始向回移動
     */
    public void resetToEnd()
    {
        // Mirrors prepareServe from travelled 800 moving back, so column runs 15, 14, 12, 10 and
        // on down.
        ballPosition = -100;
        swingDelay = 35;
        travelled = 800;
        stepSize = -80;
        offTable = false;

        strokeMode = 0;
    }
}
