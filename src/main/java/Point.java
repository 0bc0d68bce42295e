/**
 * 此類保存一個觸控點的畫面座標。
 */
public class Point {
    int x = 0;
    int y = 0;

    /**
     * 複製另一個點的座標
     */
    public void copyFrom(Point point) {
        // Copies the int values, so later changes to point don't affect this one.
        x = point.x;
        y = point.y;
    }
}
