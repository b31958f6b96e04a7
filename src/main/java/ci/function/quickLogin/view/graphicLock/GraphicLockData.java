/*
 * Holds the settings for a graphic lock: the mode, the completion listener, the circle grid size
 * and spacing, the line and circle colours or backgrounds for each drawing state, detection scope,
 * pass length limits and a transform list. All numbers start at 0 and all flags start at true.
 */
package ci.function.quickLogin.view.graphicLock;

import java.io.Serializable;
import java.util.ArrayList;

public class GraphicLockData implements Serializable
{
    public  GraphicLockCompleteListener completeListener = null;
    public  GraphicLockMode mode = null;
    public int iFrameToOutCircleDistance = 0;
    public int iLineWidth = 0;
    public int iLineMoveColor = 0;
    public int iLineCorrectColor = 0;
    public int iLineWrongColor = 0;
    public int iCircleColumnSum = 0;
    public int iCircleRowSum = 0;
    public int iOutCircleSize = 0;
    public int iOutCircleToOutCircleDistance = 0;
    public int iOutCircleDefaultBackground = 0;
    public int iOutCircleMoveBackground = 0;
    public int iOutCircleCorrectBackground = 0;
    public int iOutCircleWrongBackground = 0;
    public boolean bOutCircleVisible = true;
    public boolean bOutCircleAnimate = true;
    public int iInCircleSize = 0;
    public int iInCircleDefaultBackground = 0;
    public int iInCircleMoveBackground = 0;
    public int iInCircleCorrectBackground = 0;
    public int iInCircleWrongBackground = 0;
    public boolean bInCircleVisible = true;
    public boolean bInCircleAnimate = true;
    public int iDetectScope = 0;
    public int iPassSumMin = 0;
    public int iPassSumMax = 0;
    /**
     * Starts as null, so readers must check it before use.
     */
    public ArrayList<Integer> alPassTransform = null;
}
