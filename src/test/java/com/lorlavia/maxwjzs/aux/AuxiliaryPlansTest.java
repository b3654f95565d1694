/*
 * Tests the assistant's plan page and its order page. next drains the intents a screen started
 * until it finds one of the wanted class, and the order page is rebuilt from each intent to check
 * what it shows. The coupon path goes through the coupon list and back, and the discount is taken
 * off the plan's price.
 */
package com.lorlavia.maxwjzs.aux;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.StubLogin;
import com.lorlavia.maxwjzs.view.activiy.AuxiliaryActivity;
import com.lorlavia.maxwjzs.view.activiy.AuxiliaryOrderConfirmActivity;
import com.lorlavia.maxwjzs.view.activiy.SubmitOrderCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The game assistant's plans with their item ids from the server, and their order page with a coupon. */
@RunWith(RobolectricTestRunner.class)
public class AuxiliaryPlansTest {

    /** The next activity of this class that the screen started, past any other. */
    private static Intent next(Activity a, Class<?> screen) {
        Intent i;
        // Intents of other classes are consumed, so a later call will not see them; null means no
        // intent of the wanted class was started.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aPickedPlanOpensItsOrderWithTheServersItemId() throws Exception {
        AuxiliaryActivity a = Robolectric.buildActivity(AuxiliaryActivity.class).setup().get();
        a.findViewById(R.id.auxiliary_seven_ll).performClick();
        Intent[] order = new Intent[1];
        // The plans' item ids arrive from the server, and a buy before then starts an order with
        // item id 0. The click is therefore repeated on each pass until a real id comes.
        Idle.until(() -> {
            a.findViewById(R.id.auxiliary_buy_btn).performClick();
            order[0] = next(a, AuxiliaryOrderConfirmActivity.class);
            return order[0].getIntExtra("itemId", 0) != 0;
        });
        assertEquals(302, order[0].getIntExtra("itemId", 0));
        assertEquals("7天", order[0].getStringExtra("title"));
        assertEquals("30", order[0].getStringExtra("price"));

        // Once the ids are loaded, one click on the thirty-day plan is enough.
        a.findViewById(R.id.auxiliary_thirty_ll).performClick();
        a.findViewById(R.id.auxiliary_buy_btn).performClick();
        Intent thirty = next(a, AuxiliaryOrderConfirmActivity.class);
        assertEquals(303, thirty.getIntExtra("itemId", 0));
        assertEquals("30天", thirty.getStringExtra("title"));
    }

    @Test
    public void theOrderPageTakesOffThePickedCoupon() throws Exception {
        StubLogin.login("13700180051");
        Intent plan = new Intent().putExtra("title", "7天").putExtra("price", "30").putExtra("itemId", 302);
        AuxiliaryOrderConfirmActivity c = Robolectric.buildActivity(AuxiliaryOrderConfirmActivity.class,
                plan.setClass(org.robolectric.RuntimeEnvironment.getApplication(), AuxiliaryOrderConfirmActivity.class)).setup().get();
        // The title joins the assistant's name with the plan title. Without a coupon, the coupon
        // detail row stays gone and the total is the bare price.
        assertEquals("天命6辅助-7天", text(c, R.id.auxiliary_order_confirm_title_tv));
        assertEquals("总计:30元", text(c, R.id.auxiliary_submit_order_count_tv));
        assertEquals(View.GONE, c.findViewById(R.id.auxiliary_submitOrder_coupon_detail_rl).getVisibility());

        c.findViewById(R.id.auxiliary_submitOrder_coupon_rl).performClick();
        Intent pick = next(c, SubmitOrderCouponActivity.class);
        assertEquals("auxiliary", pick.getStringExtra("auxiliary"));
        SubmitOrderCouponActivity s = Robolectric.buildActivity(SubmitOrderCouponActivity.class, pick).setup().get();
        RecyclerView coupons = s.findViewById(R.id.submitOrder_coupon_rv);
        Idle.until(() -> coupons.getAdapter() != null && coupons.getAdapter().getItemCount() > 0);
        // Measuring the list by hand at 1080 wide and laying it out creates its row views, which
        // findViewHolderForAdapterPosition needs to find row 0.
        coupons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        coupons.layout(0, 0, 1080, coupons.getMeasuredHeight());
        coupons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Saving returns to the order page with the plan's item id and the coupon's title and face
        // value.
        s.findViewById(R.id.submit_order_save_btn).performClick();
        Intent back = next(s, AuxiliaryOrderConfirmActivity.class);
        assertEquals(302, back.getIntExtra("itemId", 0));

        AuxiliaryOrderConfirmActivity withCoupon = Robolectric.buildActivity(AuxiliaryOrderConfirmActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, withCoupon.findViewById(R.id.auxiliary_submitOrder_coupon_detail_rl).getVisibility());
        double face = back.getDoubleExtra("facevalue", 0);
        assertEquals(back.getStringExtra("coupontitle"), text(withCoupon, R.id.auxiliary_submitOrder_title_tv));
        // Both strings use Java's double formatting, so a face value of 5.0 gives -5.0元 and a
        // total of 总计:25.0元.
        assertEquals("-" + face + "元", text(withCoupon, R.id.auxiliary_submitOrder_price_tv));
        assertEquals("总计:" + (30 - face) + "元", text(withCoupon, R.id.auxiliary_submit_order_count_tv));
    }
}
