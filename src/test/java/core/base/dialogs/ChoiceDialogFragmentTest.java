package core.base.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalrimex.appmanager.activities.Activity;
import com.dalrimex.appmanager.models.ApplicationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.BaseDialogFragment;
import app.locale.Identifiable;
import testing.Device;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogFragmentTest {

    public static class Host extends Activity implements BaseDialogFragment.OnItemSelectedListener,
            ChoiceDialogFragment.OnChoiceSelectedListener {
        final List<String> results = new ArrayList<>();

        @Override
        public void onItemSelected(BaseDialogFragment dialog, Identifiable item) {
            results.add(dialog.dialogId + " " + item);
        }

        @Override
        public void onDialogCancelled() {
            results.add("cancelled");
        }
    }

    private static ListView show(Host host, int id) {
        host.showDialogFragment(ChoiceDialogFragment.newInstance(id, ApplicationState.Enabled, "State", ApplicationState.values()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return ((AlertDialog) Device.dialog()).getListView();
    }

    @Test
    public void thePickedValueGoesToTheHostWithTheDialogsId() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListView choices = show(host, 9);
        assertEquals("Disabled", choices.getAdapter().getItem(2));
        assertEquals(1, choices.getCheckedItemPosition());

        choices.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Device.dialog());

        show(host, 10);
        Device.dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("9 Disabled", "cancelled"), host.results);
    }
}
