/**
 * 此類代表玩家的球拍。
 */
public class Racket
{

    //球拍偏移量
    int racketOffset = 0;

    int racketMax = 10;

    int racketTop;

    int racketBottom;

    //球拍的X座標
    int x;

    //使用範圍
    int reach;

    //球拍速度
    int swingSpeed;

    Ball ball;

    //球拍固定偏移X軸
    public static final int[] xOffsets =
    {
        55, 61, 55, 61, 55
    };

   //球拍固定偏移Y軸
    public static final int[] yOffsets =
    {
        0, 25, 45, 60, 35
    };

    public Racket(Ball ball)
    {
        this.ball = ball;
        reach = 20;
        swingSpeed = 2;
    }

    /*
     *更新偏移量
     */
    public void	 updateRacket()
    {
        // Equals x - 343, e.g. x 388 gives 45.
        racketOffset = x - 388 + 45;
    }

}
