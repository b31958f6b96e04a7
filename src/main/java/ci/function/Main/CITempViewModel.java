/*
 * Keeps the latest home status entity in a ViewModel so it outlives configuration changes.
 * updateHomeInfo replaces it, and the getter returns null until the first update.
 */
package ci.function.Main;

import androidx.lifecycle.ViewModel;

import ci.ui.object.item.CIHomeStatusEntity;

public class CITempViewModel extends ViewModel {
    private CIHomeStatusEntity homeStatusEntity;

    public void updateHomeInfo(CIHomeStatusEntity homeStatusEntity) {
        this.homeStatusEntity = homeStatusEntity;
    }

    public CIHomeStatusEntity getHomeStatusEntity() {
        return homeStatusEntity;
    }

    public void generateWSGHashToken(){
    }

}
