package evnelia.com.evnelia.listener;

import com.selnenix.core.model.City;

/**
 * Hands the city picked in the new-address flow to the screen that registered for it.
 */
public class ChooseCityAreaListener {

    public interface OnChooseCity {
        void chooseAddress(City city);
    }

    private static final ChooseCityAreaListener INSTANCE = new ChooseCityAreaListener();

    /**
     * One receiver at a time; a new one replaces the old.
     */
    private OnChooseCity receiver;

    public static ChooseCityAreaListener getIntance() {
        return INSTANCE;
    }

    public void setReceiver(OnChooseCity receiver) {
        this.receiver = receiver;
    }

    public void chooseAddress(City city) {
        // With no receiver the city is dropped, not queued.
        if (receiver != null) {
            receiver.chooseAddress(city);
        }
    }
}
