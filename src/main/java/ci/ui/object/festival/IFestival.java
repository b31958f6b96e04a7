package ci.ui.object.festival;

/**
 * 節慶載入畫面: 節慶期間內以節慶背景顯示載入對話框.
 */
public interface IFestival {

    /**
     * 現在是否在節慶期間內.
     */
    boolean isBetweenDate();

    /**
     * 節慶期間使用的載入背景.
     */
    int getLoadingResourceId();
}
