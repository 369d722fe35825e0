package evnelia.com.evnelia.listener;

import com.selnenix.core.model.Branch;

import java.util.Collection;

/**
 * Hands the branches found by the cuisine filter to the screen that registered for them.
 */
public class FiltersCuisinesListener {

    public interface OnUpdateBranches {
        void updateBranches(Collection<Branch> branches);
    }

    private static final FiltersCuisinesListener INSTANCE = new FiltersCuisinesListener();

    /**
     * Only one screen receives results; MainActivity sets itself in onCreate.
     */
    private OnUpdateBranches receiver;

    public static FiltersCuisinesListener getIntance() {
        return INSTANCE;
    }

    public void setReceiver(OnUpdateBranches receiver) {
        this.receiver = receiver;
    }

    public void updateBranches(Collection<Branch> branches) {
        // Results sent before any receiver registers are dropped, not queued.
        if (receiver != null) {
            receiver.updateBranches(branches);
        }
    }
}
