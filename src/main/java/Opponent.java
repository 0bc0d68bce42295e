/*
 * Moves a computer paddle to follow the Ball passed to the constructor, and rolls whether a return
 * succeeds. update calls trackBall, which copies the ball's sideways position into targetX while
 * it is inside a window. computePaddle then projects targetX to a screen x, shifts it to one side
 * and clamps it. rollChance reads a percentage from hitChances by level row and 50-unit distance
 * band and compares it with randomBelow(100).
 */
import java.util.Random;

/**
 * 此類是電腦對手，追蹤球的位置並決定是否能回球。
 */
public class Opponent
{

    //目標位置
    int targetX;

    //球拍在畫面上的X座標
    int paddleX;

    //使用範圍
    int reach;

    int mode;

    Ball ball;

    //對手角色（0至2），選擇其圖片
    int character;

    //是否依球的落點前後移動
    boolean returning = false;

    //回球方式：1為正手，其他為反手
    int stroke = 1;

    int moveCount = 0;

    int counter = 0;

    public static final int[][] zoneBounds =
    {
        {
            0, 150
        }

        ,
        {
            50, 150
        }

        ,
        {
            80, 210
        }
    };

    public static final int[] lateralSteps =
    {
        50, 30, 10
    };

    public static final int[] lanes =
    {
        115, 135, 155
    };

    //回球機率（百分比），第一維為等級，第二維為距離區段
    public static final int[][] hitChances =
    {
        {
            80, 60, 40
        }

        ,
        {
            90, 70, 50
        }

        ,
        {
            100, 80, 60
        }
    };

    /**
     * One generator shared by all instances.
     */
    static Random random = new Random();

    public Opponent(Ball ball)
    {
        this.ball = ball;
        targetX = 0;
        reach = 20;
        mode = 0;

        // Sets paddleX to a clamped value before the first update.
        computePaddle();
    }

    /**
     *   更新對手位置
     */
    public void update()
    {
        trackBall();
    }

    /*
     *球在範圍內時跟隨球的位置
     */
    public void trackBall()
    {
        // Outside -150 to 124, targetX keeps its last value.
        if (ball.ballPosition > -150 &&
            ball.ballPosition < 125)
        {
            targetX = ball.ballPosition;
        }

        computePaddle();
    }

    /*
     *球拍的位置計算
     */
    public void computePaddle()
    {
        // Uses the same projection as Ball's racketX, with a fixed height of reach + 77, which is
        // 97 for reach 20. TargetX 100 gives 100 - 44 = 56, so 444, then +69 gives 513, clamped to
        // 447.
        paddleX = 388 +
            (targetX -
             targetX * (320 - (reach + 77)) / 500);

        if (returning)
        {
            if (ball.ballScreenX < 30)
            {
                paddleX += 69;
            }
            else
            {
                paddleX -= 56;
            }

        }
        else
        {
            paddleX += 69;
        }

        // Keeps paddleX within 276..447.
        if (paddleX < 276)
        {
            paddleX = 276;
        }
        else if (paddleX > 447)
        {
            paddleX = 447;
        }
    }

    /**
     * 依等級與距離隨機決定是否能回球
     */
    public boolean rollChance(int i, int dx)
    {
        //每50為一個距離區段，最多為2
        int abs = Math.abs(dx / 50);
        if (abs > 2)
        {
            abs = 2;
        }

        // Strict comparison against 0 to 99: a chance of 100 always succeeds, and 40 succeeds for
        // 40 of the 100 values. i picks the row and must be 0 to 2.
        return (hitChances[i][abs] > randomBelow(100));
    }

    /*
     *取得0到i-1之間的隨機數
     */
    public final int randomBelow(int i)
    {
        // nextInt() % i lies between -(i-1) and i-1, so abs gives 0 to i-1. i must be positive.
        return Math.abs(random.nextInt() % i);
    }

}
