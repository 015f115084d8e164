/*
 * Checks the generated view-binding classes against their layouts. Two-argument inflate can leave
 * the parent itself as the root. Inflating with the attach flag adds the root under the parent.
 * Each field points at the view carrying the matching id. bind() fails with a NullPointerException
 * that names the id when a required view has been taken out.
 */
package io.nn.neun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rsk.online.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LayoutInflater inflater = LayoutInflater.from(activity);

    @Test
    public void eachBindingInflatesItsLayout() {
        FrameLayout parent = new FrameLayout(activity);
        // For this binding, getRoot() returns the parent passed in, and the card container is the
        // parent's first child.
        BrowseLiveChannelBinding browse = BrowseLiveChannelBinding.inflate(inflater, parent);
        assertSame(parent, browse.getRoot());
        assertSame(parent.getChildAt(0), browse.cardViewBrowseChannelContainer);
        assertEquals(R.id.txtShowTitle, browse.txtShowTitle.getId());

        // With the attach flag true, the inflated root ends up as a child of parent.
        DialogDeviceBinding device = DialogDeviceBinding.inflate(inflater, parent, true);
        assertSame(parent, device.getRoot().getParent());
        assertEquals(R.id.tv_model_no, device.tvModelNo.getId());

        assertEquals(R.id.et_pass, DialogVpnUserpassBinding.inflate(inflater).etPass.getId());
        assertEquals(R.id.app_package_name, ExternalPlayerBinding.inflate(inflater).appPackageName.getId());
        assertEquals(R.id.xi_tv_username, FragmentSettingsAccountInfoBinding.inflate(inflater).usernameText.getId());
        assertEquals(R.id.live_vertical_grid, LayoutEpgTvosBinding.inflate(inflater).liveVerticalGrid.getId());
        assertEquals(R.id.app_name, PrivateMenuBinding.inflate(inflater).appName.getId());
        assertEquals(R.id.text_show_time, StorageBinding.inflate(inflater).textShowTime.getId());
    }

    @Test
    public void aMissingViewIsNamed() {
        // Inflate with no parent, take out one required view, and bind must then fail naming that
        // view's id.
        View storage = inflater.inflate(R.layout.cardview_storage, null);
        removeView(storage, R.id.text_show_name);
        assertMissing(() -> StorageBinding.bind(storage), "id/text_show_name");

        View epg = inflater.inflate(R.layout.layout_epg_tvos, null);
        removeView(epg, R.id.text3);
        assertMissing(() -> LayoutEpgTvosBinding.bind(epg), "id/text3");
    }

    /**
     * Detaches the view from its direct parent so a lookup inside bind no longer finds it; an id
     * missing from the layout would already throw here.
     */
    private static void removeView(View root, int id) {
        View view = root.findViewById(id);
        ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * Passes only if bind throws a NullPointerException whose message starts with the fixed prefix
     * and ends with the entry name, such as "id/text_show_name". If bind returns normally, fail
     * raises an AssertionError, which this catch does not swallow.
     */
    private static void assertMissing(Runnable bind, String name) {
        try {
            bind.run();
            fail("bound without " + name);
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Missing required view with ID: ")
                    && e.getMessage().endsWith(name));
        }
    }
}
