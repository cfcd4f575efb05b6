/*
 * Checks that EventBusProvider.register ties an object to EventBus's default bus. A posted
 * UserEvent must reach every onSuningEvent method whose parameter type accepts it, and nothing
 * must arrive after unregister. Subscriber keeps one list per overload so each delivery can be
 * counted.
 */
package com.mivaro.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mivaro.supplychain.eventbus.SuningSellerEvent;
import com.mivaro.supplychain.eventbus.event.EventBusProvider;
import com.mivaro.supplychain.eventbus.event.UserEvent;
import com.mivaro.supplychain.webview.WebViewEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseEventBusTest {

    public static class Subscriber {
        final List<Object> users = new ArrayList<>();
        final List<Object> webs = new ArrayList<>();
        final List<Object> all = new ArrayList<>();

        public void onSuningEvent(UserEvent event) {
            users.add(event);
        }

        public void onSuningEvent(WebViewEvent event) {
            webs.add(event);
        }

        /**
         * This overload receives the same UserEvent as the UserEvent overload, since delivery
         * matches any parameter type the event can be assigned to.
         */
        public void onSuningEvent(SuningSellerEvent event) {
            all.add(event);
        }
    }

    @Test
    public void postReachesOnSuningEventMethodsTakingTheEventUntilUnregistered() {
        Subscriber subscriber = new Subscriber();
        EventBusProvider.register(subscriber);
        UserEvent event = new UserEvent();

        EventBus.getDefault().post(event);

        assertEquals(1, subscriber.users.size());
        assertSame(event, subscriber.users.get(0));
        // The WebViewEvent overload does not accept a UserEvent, so its list stays empty.
        assertEquals(0, subscriber.webs.size());
        assertEquals(1, subscriber.all.size());

        EventBusProvider.unregister(subscriber);
        EventBus.getDefault().post(new UserEvent());
        // The count stays at 1 because the event posted after unregister reached no method.
        assertEquals(1, subscriber.users.size());
    }
}
