/*
 * Implements a pattern lock: a grid of circles that the user connects by dragging, with a line
 * layer drawn beneath the circle images. CircleView builds the grid and records each circle's
 * centre in m_pointCircle. onTouch hit-tests against those centres and appends visited circles to
 * m_alTouchCircle, including ones jumped over on a straight row, column or diagonal. On release or
 * cancel it judges the pattern by m_data.mode and reports to m_data.completeListener. The chosen
 * m_drawMode and the visited list are shared state that LineView.onDraw and
 * CircleView.changeDrawType read after every touch event; a sign-up draw is kept in
 * m_alPreviousTouchCircle, confirmed by a second draw persisted through CommonDataManager, and
 * later checked against those stored values.
 */
package ci.function.quickLogin.view.graphicLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ci.function.Base.CommonDataManager;

import java.util.ArrayList;
import java.util.Collections;

/*
 * 手勢密碼View
 */
public class GraphicLockView extends RelativeLayout implements View.OnTouchListener {
    //手勢密碼畫線的View
    private LineView m_lineView = null;
    //手勢密碼畫線的畫筆
    private Paint m_paintLine = null;
    //手勢密碼根據各圓點狀態顯示圖像
    private CircleView m_circleView = null;
    //圓點總數
    private int m_iCircleSum = 0;
    //取得圓點所在點座標
    private Point[] m_pointCircle = null;
    //圓點是否開啟動畫(管理是否正在進行圓點動畫)
    private boolean[] m_bOnAnimateCircle = null;
    //外圈圓点物件(動畫時使用)
    private ImageView[] m_ivOutCircle = null;
    //內圈圓点物件(動畫時使用)
    private ImageView[] m_ivInCircle = null;
    //取得觸碰的座標點
    private Point m_pointTouch = null;
    //取得觸碰座標所觸碰到的圓心
    private ArrayList<Integer> m_alTouchCircle = null;
    //紀錄上次一觸碰到的圓心
    private ArrayList<Integer> m_alPreviousTouchCircle = null;
    //手勢密碼繪圖模式
    private GraphicLockDrawMode m_drawMode = null;
    private Context m_context;
    /**
     * Supplies every size, colour, image resource, length limit, mode and the result listener;
     * this view only reads from it.
     */
    private GraphicLockData m_data;

    /**
     * All sizes and children come from data, so it must be fully filled before construction; the
     * layout is built only here and is not rebuilt if data changes later.
     */
    public GraphicLockView(Context context, GraphicLockData data) {
        super(context);
        m_context = context;
        m_data = data;
        initLayout();
    }

    /**
     * Allocation order matters: m_pointCircle, m_ivOutCircle and m_ivInCircle must exist before
     * the CircleView is constructed, because its initLayout fills all three, and the final
     * changeDrawType needs both child views and the Default mode in place.
     */
    private void initLayout() {
        //將元件水平置中
        setGravity(Gravity.CENTER_HORIZONTAL);

        //計算整個View的高寬
        int view_width = m_data.iFrameToOutCircleDistance * 2 + m_data.iOutCircleToOutCircleDistance * (m_data.iCircleColumnSum - 1) + (m_data.iOutCircleSize * m_data.iCircleColumnSum);
        // Each dimension is two frame margins, plus the gaps between neighbouring circles, plus
        // the circles themselves. For example, frame 20, gap 40, size 60 and 3 rows give 40 + 80 +
        // 180 = 300 px, which matches the last circle centre 250 plus half a circle plus the
        // frame.
        int view_height = m_data.iFrameToOutCircleDistance * 2 + m_data.iOutCircleToOutCircleDistance * (m_data.iCircleRowSum - 1) + (m_data.iOutCircleSize * m_data.iCircleRowSum);
        LayoutParams param = new LayoutParams(view_width, view_height);
        setLayoutParams(param);
        //設置手勢密碼監聽器
        setOnTouchListener(this);

        //取得圓點數量
        m_iCircleSum = m_data.iCircleColumnSum * m_data.iCircleRowSum;
        //取得圓點所在點座標
        m_pointCircle = new Point[m_iCircleSum];

        // One flag per circle, true while that circle's pulse is treated as running, so repeated
        // hits inside that window don't restart it.
        m_bOnAnimateCircle = new boolean[m_iCircleSum];
        for (int i = 0; i < m_iCircleSum; i++) {
            m_bOnAnimateCircle[i] = false;
        }

        //外圈圓点物件
        m_ivOutCircle = new ImageView[m_iCircleSum];
        //內圈圓点物件
        m_ivInCircle = new ImageView[m_iCircleSum];

        //取得觸碰的座標點
        m_pointTouch = new Point();
        //取得觸碰座標所觸碰到的圓心
        m_alTouchCircle = new ArrayList<>();
        //紀錄上次一觸碰到的圓心
        m_alPreviousTouchCircle = new ArrayList<>();

        //設定手勢密碼預設繪圖模式
        m_drawMode = GraphicLockDrawMode.Default;

        // LineView is added before CircleView, so RelativeLayout draws the lines underneath the
        // circle images.
        m_lineView = new LineView(m_context);
        addView(m_lineView);

        // Constructing CircleView fills m_ivOutCircle, m_ivInCircle and m_pointCircle as a side
        // effect.
        m_circleView = new CircleView(m_context);
        addView(m_circleView);

        //改變繪圖
        changeDrawType();
    }

    /**
     * onTouch returns true for every event, so calling this from the ACTION_UP branch is what
     * still delivers click handling and its accessibility event.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Each event first stores the raw touch point, which LineView uses as the loose end of the
     * line while in Move mode.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //取得觸碰的座標點
        m_pointTouch.set((int) event.getX(), (int) event.getY());

        // Only DOWN, MOVE, UP and CANCEL are handled; any other action just reaches the redraw at
        // the end.
        switch (event.getAction()) {
            //手指按住螢幕
            case MotionEvent.ACTION_DOWN:
                // A press starts a new attempt: the visited list is emptied, but
                // m_alPreviousTouchCircle is left alone, so a first sign-up draw survives into the
                // confirm draw.
                m_drawMode = GraphicLockDrawMode.Move;
                m_alTouchCircle.clear();
                //檢查觸碰到的圓心
                int iCheckIndex = checkInDetectScope(m_pointTouch);
                if (-1 != iCheckIndex) {
                    m_alTouchCircle.add(iCheckIndex);
                    //做圓點動畫
                    animateCircle(iCheckIndex);
                }
                break;
            //手指在螢幕移動
            case MotionEvent.ACTION_MOVE:
                //檢查觸碰到的圓心
                int iLastCheckIndex = checkInDetectScope(m_pointTouch);
                if (-1 != iLastCheckIndex) {
                    if (m_alTouchCircle.size() > 0) {
                        //紀錄兩點之間經過的圓心
                        ArrayList<Integer> alBetweenPointX = new ArrayList<>();

                        // Row and column of the last visited circle and of the new hit are
                        // recovered by scanning for the row-major index r * columns + c; with 3
                        // columns, index 5 gives row 1, column 2.
                        int iBeforRow = 0;
                        int iBeforColumn = 0;
                        int iTouchRow = 0;
                        int iTouchColumn = 0;

                        for (int iR = 0; iR < m_data.iCircleRowSum; iR++) {
                            for (int iC = 0; iC < m_data.iCircleColumnSum; iC++) {
                                if ((m_data.iCircleColumnSum * iR) + iC == m_alTouchCircle.get(m_alTouchCircle.size() - 1)) {
                                    iBeforRow = iR;
                                    iBeforColumn = iC;
                                }
                                if ((m_data.iCircleColumnSum * iR) + iC == iLastCheckIndex) {
                                    iTouchRow = iR;
                                    iTouchColumn = iC;
                                }
                            }
                        }

                        // An exact diagonal two or more steps long has |dRow| - 1 circles between
                        // its ends. Trace on a 3 by 3 grid from index 0 (0,0) to 8 (2,2): one
                        // circle, and iP 1 gives row 1, column 2 - 1 = 1, index 4. From 2 (0,2) to
                        // 6 (2,0): row 1, column 2 - (2 - 1) = 1, again 4.
                        if (Math.abs(iTouchRow - iBeforRow) == Math.abs(iTouchColumn - iBeforColumn) && Math.abs(iTouchRow - iBeforRow) > 1) {
                            int iDifIndex = Math.abs(iTouchRow - iBeforRow) - 1;
                            for (int iP = 1; iP <= iDifIndex; iP++) {
                                int iBetweenCircleIndex;
                                // Rows are counted back from the lower end while the column moves
                                // from the matching end, so every result stays on the same
                                // diagonal. For example, with 4 columns from (0,3) to (3,0), iP 1
                                // and 2 give (2,1) then (1,2), indices 9 and 6.
                                if (iTouchRow > iBeforRow) {
                                    iBetweenCircleIndex = (iTouchRow - iP);
                                    if (iTouchColumn > iBeforColumn) {
                                        iBetweenCircleIndex = iBetweenCircleIndex * m_data.iCircleColumnSum + (iTouchColumn - iP);
                                    } else {
                                        iBetweenCircleIndex = iBetweenCircleIndex * m_data.iCircleColumnSum + (iBeforColumn - (Math.abs(iTouchRow - iBeforRow) - iP));
                                    }

                                } else {
                                    iBetweenCircleIndex = (iBeforRow - iP);
                                    if (iTouchColumn > iBeforColumn) {
                                        iBetweenCircleIndex = iBetweenCircleIndex * m_data.iCircleColumnSum + (iTouchColumn - (Math.abs(iTouchRow - iBeforRow) - iP));
                                    } else {
                                        iBetweenCircleIndex = iBetweenCircleIndex * m_data.iCircleColumnSum + (iBeforColumn - iP);
                                    }

                                }
                                alBetweenPointX.add(iBetweenCircleIndex);
                            }
                        } else if (iTouchRow - iBeforRow == 0) {
                            // Same row: the columns strictly between the ends are added; row 0
                            // from column 0 to 2 adds column 1. Neighbours give iDifIndex 0 and
                            // add nothing.
                            int iDifIndex = Math.abs(iTouchColumn - iBeforColumn) - 1;
                            if (iDifIndex > 0) {
                                for (int iP = 1; iP <= iDifIndex; iP++) {
                                    int iBetweenCircleIndex = (m_data.iCircleColumnSum * iTouchRow);
                                    if (iTouchColumn > iBeforColumn) {
                                        iBetweenCircleIndex += (iTouchColumn - iP);
                                    } else {
                                        iBetweenCircleIndex += (iBeforColumn - iP);
                                    }
                                    alBetweenPointX.add(iBetweenCircleIndex);
                                }
                            }
                        } else if (iTouchColumn - iBeforColumn == 0) {
                            // Same column, handled like the row case; with 3 columns, column 1
                            // from row 0 to row 2 adds 1 * 3 + 1 = 4. Any other direction, such as
                            // a knight-like jump, adds no crossed circles.
                            int iDifIndex = Math.abs(iTouchRow - iBeforRow) - 1;
                            if (iDifIndex > 0) {
                                for (int iP = 1; iP <= iDifIndex; iP++) {
                                    int iBetweenCircleIndex;
                                    if (iTouchRow > iBeforRow) {
                                        iBetweenCircleIndex = ((iTouchRow - iP) * m_data.iCircleColumnSum);
                                    } else {
                                        iBetweenCircleIndex = ((iBeforRow - iP) * m_data.iCircleColumnSum);
                                    }
                                    iBetweenCircleIndex += iTouchColumn;
                                    alBetweenPointX.add(iBetweenCircleIndex);
                                }
                            }
                        }

                        // The crossed circles were collected from one end, not in travel order.
                        // Along a row, column or diagonal the index changes in one direction only,
                        // so sorting ascending when moving to a larger index, and descending
                        // otherwise, puts them in the order the finger crossed them.
                        if (alBetweenPointX.size() > 0) {
                            if (m_alTouchCircle.get(m_alTouchCircle.size() - 1) < iLastCheckIndex) {
                                //經過的圓心依小到大排列
                                Collections.sort(alBetweenPointX);
                            } else {
                                //經過的圓心依大到小排列
                                Collections.sort(alBetweenPointX);
                                Collections.reverse(alBetweenPointX);
                            }
                            //將經過的圓心加入ArrayList中
                            m_alTouchCircle.addAll(alBetweenPointX);
                            // Crossed circles go in ahead of the new hit added below, so the list
                            // and the lines drawn from it follow the path. A crossed circle
                            // already in the list is appended again, and each one gets its pulse.
                            for (int i = 0; i < alBetweenPointX.size(); i++) {
                                //做圓點動畫
                                animateCircle(alBetweenPointX.get(i));
                            }
                        }
                    }
                    //將新觸碰到的圓心加入ArrayList中
                    m_alTouchCircle.add(iLastCheckIndex);
                    //做圓點動畫
                    animateCircle(iLastCheckIndex);
                }
                break;
            //手指離開螢幕
            case MotionEvent.ACTION_UP:
                // UP reports a click and then falls through into CANCEL, so a lifted finger and a
                // cancelled gesture are judged the same way.
                performClick();
            case MotionEvent.ACTION_CANCEL: {
                switch (m_data.mode) {
                    // First sign-up draw: the previous copy is cleared first, so a rejected draw
                    // leaves none, and an empty attempt reports nothing and keeps the Move
                    // drawing. A length below iPassSumMin or above iPassSumMax (-1 meaning no
                    // upper limit) is Wrong; otherwise the pattern is copied for the confirm step.
                    case SignUpSetting:
                        m_alPreviousTouchCircle.clear();
                        if (m_alTouchCircle.size() > 0) {
                            if (m_alTouchCircle.size() < m_data.iPassSumMin) {
                                m_drawMode = GraphicLockDrawMode.Wrong;
                                m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                            } else if (m_alTouchCircle.size() > m_data.iPassSumMax && -1 != m_data.iPassSumMax) {
                                m_drawMode = GraphicLockDrawMode.Wrong;
                                m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                            } else {
                                m_drawMode = GraphicLockDrawMode.Correct;
                                m_alPreviousTouchCircle.addAll(m_alTouchCircle);
                                m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Correct, null);
                            }
                        }
                        break;
                    // Confirm draw: without a stored first draw the result is NotSignUp. Otherwise
                    // the length rules apply first, then the lengths must be equal, then each
                    // position must hold the same circle index.
                    case SignUpVerify:
                        if (m_alPreviousTouchCircle.size() > 0) {
                            if (m_alTouchCircle.size() < m_data.iPassSumMin) {
                                m_drawMode = GraphicLockDrawMode.Wrong;
                                m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                            } else if (m_alTouchCircle.size() > m_data.iPassSumMax && -1 != m_data.iPassSumMax) {
                                m_drawMode = GraphicLockDrawMode.Wrong;
                                m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                            } else if (m_alTouchCircle.size() != m_alPreviousTouchCircle.size()) {
                                m_drawMode = GraphicLockDrawMode.Wrong;
                                m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                            } else {
                                // Correct is reported only when the loop reaches the last
                                // position, which means every earlier pair matched. The first
                                // mismatch reports Wrong and breaks, so the listener is called
                                // exactly once.
                                for (int i = 0; i < m_alTouchCircle.size(); i++) {
                                    if (m_alTouchCircle.get(i).intValue() == m_alPreviousTouchCircle.get(i).intValue()) {
                                        if (m_alTouchCircle.size() - 1 == i) {
                                            m_drawMode = GraphicLockDrawMode.Correct;
                                            // On success the length is stored, then each position
                                            // under a key suffixed with its position (0, 1, ...).
                                            // Where alPassTransform has an entry for the circle
                                            // index, that mapped value is stored instead of the
                                            // raw index, and Verify applies the same mapping
                                            // before comparing.
                                            CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_PASS_SUM", String.valueOf(m_alTouchCircle.size()));
                                            for (int iP = 0; iP < m_alTouchCircle.size(); iP++) {
                                                if (null != m_data.alPassTransform && m_data.alPassTransform.size() > m_alTouchCircle.get(iP)) {
                                                    CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_PASS_INDEX" + iP, String.valueOf(m_data.alPassTransform.get(m_alTouchCircle.get(iP))));
                                                } else {
                                                    CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_PASS_INDEX" + iP, String.valueOf(m_alTouchCircle.get(iP)));
                                                }
                                            }
                                            m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Correct, null);
                                        }
                                    } else {
                                        m_drawMode = GraphicLockDrawMode.Wrong;
                                        m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                                        break;
                                    }
                                }
                            }
                        } else {
                            m_drawMode = GraphicLockDrawMode.Wrong;
                            m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.NotSignUp, null);
                        }
                        break;
                    case Verify:
                        // The stored count and every stored position must parse as integers; a
                        // count of 0 yields an empty list and the NotSignUp result.
                        int iPassSum = Integer.parseInt(CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_QUICK_LOGIN_PASS_SUM"));
                        ArrayList<Integer> alPassIndex = new ArrayList<>();
                        for (int iS = 0; iS < iPassSum; iS++) {
                            alPassIndex.add(Integer.parseInt(CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_QUICK_LOGIN_PASS_INDEX" + iS)));
                        }
                        if (alPassIndex.size() > 0) {
                            if (m_alTouchCircle.size() < m_data.iPassSumMin) {
                                m_drawMode = GraphicLockDrawMode.Wrong;
                                m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                            } else if (m_alTouchCircle.size() > m_data.iPassSumMax && -1 != m_data.iPassSumMax) {
                                m_drawMode = GraphicLockDrawMode.Wrong;
                                m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                            } else if (m_alTouchCircle.size() != alPassIndex.size()) {
                                m_drawMode = GraphicLockDrawMode.Wrong;
                                m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                            } else {
                                // Each touched index is mapped through alPassTransform when it has
                                // an entry for it, mirroring how SignUpVerify stored it, and then
                                // compared position by position. As in the confirm step, Correct
                                // fires only after the last position matches, and Wrong breaks at
                                // the first difference.
                                for (int iT = 0; iT < m_alTouchCircle.size(); iT++) {
                                    if (null != m_data.alPassTransform && m_data.alPassTransform.size() > m_alTouchCircle.get(iT)) {
                                        if (m_data.alPassTransform.get(m_alTouchCircle.get(iT)).intValue() != alPassIndex.get(iT).intValue()) {
                                            m_drawMode = GraphicLockDrawMode.Wrong;
                                            m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                                            break;
                                        }
                                    } else {
                                        if (m_alTouchCircle.get(iT).intValue() != alPassIndex.get(iT).intValue()) {
                                            m_drawMode = GraphicLockDrawMode.Wrong;
                                            m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Wrong, null);
                                            break;
                                        }
                                    }
                                    if (m_alTouchCircle.size() - 1 == iT) {
                                        m_drawMode = GraphicLockDrawMode.Correct;
                                        m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.Correct, null);
                                    }
                                }
                            }
                        } else {
                            m_drawMode = GraphicLockDrawMode.Wrong;
                            m_data.completeListener.result(m_data.mode, GraphicLockCompleteResult.NotSignUp, null);
                        }
                        break;
                }
            }
            break;
        }
        //改變繪圖
        changeDrawType();
        // The redraw just above runs after every event, so lines and images always follow the
        // current m_drawMode and visited list. Returning true consumes each event, which keeps
        // MOVE and UP arriving here after DOWN.
        return true;
    }

    /*
     * 檢查觸碰到的圓心
     *
     * @param   點座標
     * @return  圓心index
     */
    private int checkInDetectScope(Point pointTouch) {
        // Linear scan that returns the first circle whose centre lies strictly within iDetectScope
        // / 2 of the point, or -1 for none. The halving is integer division: with iDetectScope 100
        // the radius is 50, so a touch 30 px from a centre hits and one 50 px away misses.
        int iReturn = -1;
        for (int i = 0; i < m_iCircleSum; i++) {
            // Skipping the last visited circle stops a held finger from adding it again on every
            // MOVE.
            if (m_alTouchCircle.size() > 0 && m_alTouchCircle.get(m_alTouchCircle.size() - 1) == i)
                continue;
            float a = m_pointCircle[i].x - pointTouch.x;
            float b = m_pointCircle[i].y - pointTouch.y;
            double c = (a * a) + (b * b);
            c = (float) Math.sqrt(c);

            if (c < m_data.iDetectScope / 2) {
                iReturn = i;
                break;
            }
        }
        return iReturn;
    }

    /*
     * 做圓點動畫(Method)
     *
     * @param	圓點Index
     */
    private void animateCircle(final int iIndex) {
        // Only the i == iIndex pass does anything, so an index outside 0 to m_iCircleSum - 1 has
        // no effect.
        for (int i = 0; i < m_iCircleSum; i++) {
            if (iIndex == i) {
                if (!m_bOnAnimateCircle[i]) {
                    // CycleInterpolator(0.5f) runs half a sine cycle, from 0 up to 1 and back to
                    // 0. Each image therefore reaches its target (inner 1.5x, outer 0.5x) at
                    // mid-animation and returns to its starting scale after 500 ms.
                    if (m_data.bInCircleAnimate) {
                        m_ivInCircle[iIndex].animate().scaleX(1.5f).scaleY(1.5f).setInterpolator(new CycleInterpolator(0.5f)).setDuration(500);
                    }
                    if (m_data.bOutCircleAnimate) {
                        m_ivOutCircle[iIndex].animate().scaleX(0.5f).scaleY(0.5f).setInterpolator(new CycleInterpolator(0.5f)).setDuration(500);
                    }
                    // The flag is cleared 600 ms later, 100 ms after the pulse ends, so a circle
                    // hit again inside that window is not animated twice. The Handler binds to the
                    // calling thread's looper, the UI thread when called from onTouch.
                    m_bOnAnimateCircle[i] = true;
                    final Handler handlerOn = new Handler();
                    handlerOn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_bOnAnimateCircle[iIndex] = false;
                        }
                    }, 600);
                }
                break;
            }
        }
    }

    /*
     * 改變繪圖
     */
    private void changeDrawType() {
        // Lines are redrawn later through invalidate, while the circle images are swapped at once.
        m_lineView.invalidate();
        m_circleView.changeDrawType();
    }

    /*
     * 負責手勢密碼畫線的View
     */
    private class LineView extends View {
        public LineView(Context context) {
            super(context);
            initLayout();
        }

        /**
         * Filling the parent gives its canvas the same coordinates as m_pointCircle and the touch
         * point taken in onTouch.
         */
        private void initLayout() {
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setLayoutParams(param);

            initPaintLine();
        }

        /**
         * The paint lives in the outer field m_paintLine. The stroke width is fixed here, while
         * onDraw sets the colour for each mode before drawing.
         */
        private void initPaintLine() {
            m_paintLine = new Paint();
            m_paintLine.setAntiAlias(true);
            m_paintLine.setDither(true);
            m_paintLine.setStyle(Paint.Style.STROKE);
            m_paintLine.setStrokeWidth(m_data.iLineWidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Default draws nothing. Move joins consecutive visited circles and adds a loose
            // segment from the last one to the finger. Correct and Wrong draw only the joined
            // circles, in their own colours, and drop the loose segment.
            switch (m_drawMode) {
                case Default: {

                }
                break;
                case Move: {
                    m_paintLine.setColor(m_data.iLineMoveColor);
                    if (m_alTouchCircle.size() > 0) {
                        drawLine(canvas, m_pointCircle[m_alTouchCircle.get(m_alTouchCircle.size() - 1)], m_pointTouch);
                        for (int i = 0; i < m_alTouchCircle.size() - 1; i++) {
                            drawLine(canvas, m_pointCircle[m_alTouchCircle.get(i)], m_pointCircle[m_alTouchCircle.get(i + 1)]);
                        }
                    }
                }
                break;
                case Correct: {
                    m_paintLine.setColor(m_data.iLineCorrectColor);
                    if (m_alTouchCircle.size() > 0) {
                        for (int i = 0; i < m_alTouchCircle.size() - 1; i++) {
                            drawLine(canvas, m_pointCircle[m_alTouchCircle.get(i)], m_pointCircle[m_alTouchCircle.get(i + 1)]);
                        }
                    }
                }
                break;
                case Wrong: {
                    m_paintLine.setColor(m_data.iLineWrongColor);
                    if (m_alTouchCircle.size() > 0) {
                        for (int i = 0; i < m_alTouchCircle.size() - 1; i++) {
                            drawLine(canvas, m_pointCircle[m_alTouchCircle.get(i)], m_pointCircle[m_alTouchCircle.get(i + 1)]);
                        }
                    }
                }
                break;
            }
        }

        /*
         * 畫線
         */
        private void drawLine(Canvas canvas, Point pointBegin, Point pointEnd) {
            canvas.drawLine(pointBegin.x, pointBegin.y, pointEnd.x, pointEnd.y, m_paintLine);
        }
    }

    /*
     * 根據各圓點狀態顯示圖像
     */
    private class CircleView extends LinearLayout {
        public CircleView(Context context) {
            super(context);
            initLayout();
        }

        /**
         * Builds a vertical stack of rows. Each row is a horizontal LinearLayout of RelativeLayout
         * cells, and each cell holds a centred outer and inner ImageView.
         */
        private void initLayout() {
            setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setLayoutParams(param);
            setGravity(Gravity.CENTER);

            LinearLayout[] llCircleRow = new LinearLayout[m_data.iCircleRowSum];
            // One LayoutParams object is shared by every outer image, and one by every inner
            // image.
            RelativeLayout.LayoutParams paramOuterCircle = new RelativeLayout.LayoutParams(m_data.iOutCircleSize, m_data.iOutCircleSize);
            paramOuterCircle.addRule(CENTER_IN_PARENT, TRUE);
            RelativeLayout.LayoutParams paramInnerCircle = new RelativeLayout.LayoutParams(m_data.iInCircleSize, m_data.iInCircleSize);
            paramInnerCircle.addRule(CENTER_IN_PARENT, TRUE);
            for (int r = 0; r < m_data.iCircleRowSum; r++) {
                llCircleRow[r] = new LinearLayout(m_context);
                llCircleRow[r].setOrientation(LinearLayout.HORIZONTAL);
                llCircleRow[r].setGravity(Gravity.CENTER_HORIZONTAL);
                addView(llCircleRow[r]);

                // iPointX restarts for each row and accumulates across that row's columns.
                int iPointX = 0;
                for (int c = 0; c < m_data.iCircleColumnSum; c++) {
                    RelativeLayout rlCircleColumn = new RelativeLayout(m_context);
                    // Edge cells get the frame distance on their outer sides, and inner sides get
                    // half the gap. Two neighbours together are thus separated by the full gap,
                    // matching the size computed in GraphicLockView.initLayout.
                    int iRelativeLayoutLeft = 0;
                    if (c == 0) {
                        iRelativeLayoutLeft = m_data.iFrameToOutCircleDistance;
                    } else {
                        iRelativeLayoutLeft = m_data.iOutCircleToOutCircleDistance / 2;
                    }
                    int iRelativeLayoutTop = 0;
                    if (r == 0) {
                        iRelativeLayoutTop = m_data.iFrameToOutCircleDistance;
                    } else {
                        iRelativeLayoutTop = m_data.iOutCircleToOutCircleDistance / 2;
                    }
                    int iRelativeLayoutRight = 0;
                    if ((m_data.iCircleColumnSum - 1) == c) {
                        iRelativeLayoutRight = m_data.iFrameToOutCircleDistance;
                    } else {
                        iRelativeLayoutRight = m_data.iOutCircleToOutCircleDistance / 2;
                    }
                    int iRelativeLayoutBottom = 0;
                    if ((m_data.iCircleRowSum - 1) == r) {
                        iRelativeLayoutBottom = m_data.iFrameToOutCircleDistance;
                    } else {
                        iRelativeLayoutBottom = m_data.iOutCircleToOutCircleDistance / 2;
                    }
                    LayoutParams layoutParamsRelativeLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParamsRelativeLayout.setMargins(iRelativeLayoutLeft, iRelativeLayoutTop, iRelativeLayoutRight, iRelativeLayoutBottom);
                    rlCircleColumn.setLayoutParams(layoutParamsRelativeLayout);

                    // Cell images are stored at r * columns + c, the same row-major numbering
                    // onTouch uses for rows, columns and crossed circles.
                    llCircleRow[r].addView(rlCircleColumn);

                    //外圈點
                    m_ivOutCircle[m_data.iCircleColumnSum * r + c] = new ImageView(m_context);
                    m_ivOutCircle[m_data.iCircleColumnSum * r + c].setLayoutParams(paramOuterCircle);
                    rlCircleColumn.addView(m_ivOutCircle[m_data.iCircleColumnSum * r + c]);
                    // INVISIBLE rather than GONE keeps the cell's space, so hidden circles don't
                    // shift the grid away from the computed centres.
                    if (m_data.bOutCircleVisible) {
                        m_ivOutCircle[m_data.iCircleColumnSum * r + c].setVisibility(View.VISIBLE);
                    } else {
                        m_ivOutCircle[m_data.iCircleColumnSum * r + c].setVisibility(View.INVISIBLE);
                    }

                    //內圈點
                    m_ivInCircle[m_data.iCircleColumnSum * r + c] = new ImageView(m_context);
                    m_ivInCircle[m_data.iCircleColumnSum * r + c].setLayoutParams(paramInnerCircle);
                    rlCircleColumn.addView(m_ivInCircle[m_data.iCircleColumnSum * r + c]);
                    if (m_data.bInCircleVisible) {
                        m_ivInCircle[m_data.iCircleColumnSum * r + c].setVisibility(View.VISIBLE);
                    } else {
                        m_ivInCircle[m_data.iCircleColumnSum * r + c].setVisibility(View.INVISIBLE);
                    }

                    // Centres are computed from the data rather than read from the laid-out views.
                    // The first column sits at frame + size / 2, and each next one a gap plus a
                    // size further: with frame 20, size 60 and gap 40 the X centres are 50, 150
                    // and 250, and Y follows the same rule per row.
                    int iAddX = 0;
                    if (c == 0) {
                        //第一欄圓心X位移
                        iAddX = m_data.iFrameToOutCircleDistance + m_data.iOutCircleSize / 2;
                    } else {
                        //其餘欄圓心X位移
                        iAddX = m_data.iOutCircleToOutCircleDistance + m_data.iOutCircleSize;
                    }
                    iPointX += iAddX;

                    int iPointY = m_data.iFrameToOutCircleDistance + (m_data.iOutCircleSize / 2) + (m_data.iOutCircleToOutCircleDistance + m_data.iOutCircleSize) * r;
                    //將圓心座標點放入陣列中
                    m_pointCircle[m_data.iCircleColumnSum * r + c] = new Point(iPointX, iPointY);
                }
            }
        }

        /*
         * 改變繪圖
         */
        private void changeDrawType() {
            // Every circle's images are set on each call, so nothing from an earlier attempt
            // lingers. In the active modes, visited circles get that mode's images and the rest
            // get the defaults; Default ignores the list.
            switch (m_drawMode) {
                case Default: {
                    for (int i = 0; i < m_iCircleSum; i++) {
                        m_ivOutCircle[i].setImageResource(m_data.iOutCircleDefaultBackground);
                        m_ivInCircle[i].setImageResource(m_data.iInCircleDefaultBackground);
                    }
                }
                break;
                case Move: {
                    for (int i = 0; i < m_iCircleSum; i++) {
                        if (m_alTouchCircle.contains(i)) {
                            m_ivOutCircle[i].setImageResource(m_data.iOutCircleMoveBackground);
                            m_ivInCircle[i].setImageResource(m_data.iInCircleMoveBackground);
                        } else {
                            m_ivOutCircle[i].setImageResource(m_data.iOutCircleDefaultBackground);
                            m_ivInCircle[i].setImageResource(m_data.iInCircleDefaultBackground);
                        }
                    }
                }
                break;
                case Correct: {
                    for (int i = 0; i < m_iCircleSum; i++) {
                        if (m_alTouchCircle.contains(i)) {
                            m_ivOutCircle[i].setImageResource(m_data.iOutCircleCorrectBackground);
                            m_ivInCircle[i].setImageResource(m_data.iInCircleCorrectBackground);
                        } else {
                            m_ivOutCircle[i].setImageResource(m_data.iOutCircleDefaultBackground);
                            m_ivInCircle[i].setImageResource(m_data.iInCircleDefaultBackground);
                        }
                    }
                }
                break;
                case Wrong: {
                    for (int i = 0; i < m_iCircleSum; i++) {
                        if (m_alTouchCircle.contains(i)) {
                            m_ivOutCircle[i].setImageResource(m_data.iOutCircleWrongBackground);
                            m_ivInCircle[i].setImageResource(m_data.iInCircleWrongBackground);
                        } else {
                            m_ivOutCircle[i].setImageResource(m_data.iOutCircleDefaultBackground);
                            m_ivInCircle[i].setImageResource(m_data.iInCircleDefaultBackground);
                        }
                    }
                }
                break;
            }
        }
    }

    /*
     * 改變回預設繪圖模式
     */
    public void changeDefaultDrawType() {
        // Public reset to idle: it clears the visited list, lines and highlighted images but keeps
        // m_alPreviousTouchCircle, so a shown result can be cleared between the sign-up draw and
        // its confirmation.
        m_drawMode = GraphicLockDrawMode.Default;
        //清空觸碰到的圓心ArrayList
        m_alTouchCircle.clear();
        //改變繪圖
        changeDrawType();
    }

}
