/*
 * Checks the delivery-slot screen: seven day pills loaded for a logged-in customer, a day's time
 * slots or the empty message when the server has none, and the cart badge. tapDay scrolls a pill
 * into view before clicking it, because a view holder exists only for a bound position. The last
 * part clicks a day that has slots and then the slot-less day before the first reply is handled.
 * It checks that the later choice is what the screen ends up showing.
 */
package com.dorrarix.jmart2go.viewcontroller;

import static com.dorrarix.jmart2go.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dorrarix.jmart2go.R;
import com.dorrarix.jmart2go.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;

import app.adapter.CategorySelectionViewHolder;
import app.model.CategorySelectionMenuModel;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DeliverySlotsActivityTest {

    static void tapDay(DeliverySlotsActivity slots, int position) throws InterruptedException {
        slots.rvDeliveryDays.scrollToPosition(position);
        await(() -> slots.rvDeliveryDays.findViewHolderForAdapterPosition(position) != null);
        ((CategorySelectionViewHolder) slots.rvDeliveryDays.findViewHolderForAdapterPosition(position)).headerValue.performClick();
    }

    @Test
    public void daysAsPillsWithTheirSlotsTheEmptyMessageAndTheCartBadge() throws Exception {
        Backend backend = TestBackend.start();
        MyCartActivityTest.logIn();
        DeliverySlotsActivity slots = Robolectric.buildActivity(DeliverySlotsActivity.class).setup().get();
        // Waits for all seven days and a badge of 2. Position 1 is labelled Tomorrow, so position
        // 0 is today.
        await(() -> slots.deliveryDaysList.size() == 7 && "2".equals(slots.tvBadgeCount.getText().toString()));
        assertEquals("Tomorrow", ((CategorySelectionMenuModel) slots.deliveryDaysList.get(1)).categoryName);

        // The stand-in delivers on no Sunday; pick another day first.
        int sunday = (7 + DayOfWeek.SUNDAY.getValue() - LocalDate.now().getDayOfWeek().getValue()) % 7;
        // Picks position 1, unless position 1 is Sunday, in which case position 2.
        tapDay(slots, sunday == 1 ? 2 : 1);
        await(() -> !slots.deliveryTimesList.isEmpty() && slots.rvDeliveryTimes.getChildCount() > 0);
        assertEquals(View.GONE, slots.tvEmptyMessageLabel.getVisibility());
        assertEquals(View.VISIBLE, slots.relDeliverySlots.getVisibility());

        tapDay(slots, sunday);
        await(() -> slots.relDeliverySlots.getVisibility() == View.VISIBLE);
        assertEquals(0, slots.deliveryTimesList.size());
        assertEquals(View.VISIBLE, slots.tvEmptyMessageLabel.getVisibility());
        assertEquals(slots.getString(R.string.delivery_slots_empty_message), slots.tvEmptyMessageLabel.getText().toString());

        // Another day is tapped and, before its slots are shown, the slot-less day again.
        int other = sunday == 6 ? 5 : sunday + 1;
        slots.rvDeliveryDays.scrollToPosition(other);
        await(() -> slots.rvDeliveryDays.findViewHolderForAdapterPosition(other) != null
                && slots.rvDeliveryDays.findViewHolderForAdapterPosition(sunday) != null);
        View sundayPill = ((CategorySelectionViewHolder) slots.rvDeliveryDays.findViewHolderForAdapterPosition(sunday)).headerValue;
        View otherPill = ((CategorySelectionViewHolder) slots.rvDeliveryDays.findViewHolderForAdapterPosition(other)).headerValue;
        otherPill.performClick();
        // Waits up to 15 seconds for the first click's reply to be queued on the paused main
        // looper without running it. The second click therefore lands before that reply is
        // handled.
        long deadline = System.currentTimeMillis() + 15_000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) Thread.sleep(5); // its reply is in
        sundayPill.performClick();
        await(() -> slots.relDeliverySlots.getVisibility() == View.VISIBLE);
        // The slot list stays empty, so the first day's late reply did not replace the latest
        // choice.
        assertEquals(0, slots.deliveryTimesList.size());
        TestBackend.stop(backend);
    }
}
