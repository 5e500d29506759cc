/*
 * Checks the JSON written and read by the shared Moshi instance from JsonUtils, the lookup of
 * Operation values through IdentifiableRegistry, and how OperationHistory reduces stored records.
 * A PackageList serializes as only its package names, in the order of the entries. An
 * OperationRecord built from a component serializes with the keys that the expected string lists
 * alphabetically, and it reads back to the same qualified name. The history test expects one
 * record per component, keeping only enable and disable operations.
 */
package app.entries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalrimex.appmanager.models.ComponentType;
import com.dalrimex.appmanager.models.Operation;
import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.json.JsonUtils;
import app.locale.IdentifiableFactory;
import app.locale.IdentifiableRegistry;
import app.repository.ApplicationRepository;
import testing.Packages;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {

    private final Moshi moshi = JsonUtils.getMoshi();

    @Test
    public void packageListAndOperationRecordUseTheirJsonNames() throws Exception {
        Packages.install("com.example.mail", "Mail", false, false);
        Packages.install("com.example.maps", "Maps", false, false);
        ApplicationEntry mail = ApplicationRepository.loadPackage(Packages.context(), "com.example.mail", true);
        ApplicationEntry maps = ApplicationRepository.loadPackage(Packages.context(), "com.example.maps", true);

        // Mail is given before Maps, so the array keeps that order, and nothing of the entries
        // besides their package names appears.
        String json = moshi.adapter(PackageList.class).toJson(new PackageList(new ApplicationEntry[] {mail, maps}));
        assertEquals("{\"packages\":[\"com.example.mail\",\"com.example.maps\"]}", json);
        assertEquals("com.example.maps", moshi.adapter(PackageList.class).fromJson(json).packages.get(1));

        // Uses the first activity of Mail. Its label matches the package label, so label and
        // applicationName both read Mail in the expected JSON.
        OperationRecord record = new OperationRecord(mail.activities.get(0), Operation.Disable);
        String recordJson = moshi.adapter(OperationRecord.class).toJson(record);
        assertEquals("{\"applicationName\":\"Mail\",\"componentType\":\"Activity\",\"label\":\"Mail\","
                + "\"name\":\"com.example.mail.MainActivity\",\"operation\":\"Disable\",\"packageName\":\"com.example.mail\"}",
                recordJson);
        // The qualified name joins the package name and the class name with a slash.
        assertEquals("com.example.mail/com.example.mail.MainActivity",
                moshi.adapter(OperationRecord.class).fromJson(recordJson).getQualifiedName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void operationsResolveFromTheirValueThroughTheRegistry() {
        // The registry is looked up by class and returns an untyped factory, hence the unchecked
        // cast.
        IdentifiableFactory<Operation> factory = (IdentifiableFactory<Operation>) IdentifiableRegistry.get(Operation.class);

        assertSame(Operation.ClearData, factory.resolve(Operation.ClearData.value, null));
        // 99 matches no Operation value, so resolve returns the given default, Enable. With a
        // matching value, as just above, the default (null there) is not used.
        assertSame(Operation.Enable, factory.resolve(99, Operation.Enable));
    }

    @Test
    public void historyKeepsTheLatestEnableOrDisablePerComponent() {
        // Mail has Disable at 1000, Enable at 3000 and Disable at 2000; Maps has ClearData at
        // 4000. The latest time wins per component, so Enable at 3000 beats the Disable listed
        // after it, and argument order does not decide. ClearData is not kept, which leaves one
        // operation.
        OperationHistory history = new OperationHistory(
                new app.repository2.OperationRecord(1, "Mail", ComponentType.Application, new Date(1000), "Mail", "", Operation.Disable, "com.example.mail"),
                new app.repository2.OperationRecord(2, "Mail", ComponentType.Application, new Date(3000), "Mail", "", Operation.Enable, "com.example.mail"),
                new app.repository2.OperationRecord(3, "Mail", ComponentType.Application, new Date(2000), "Mail", "", Operation.Disable, "com.example.mail"),
                new app.repository2.OperationRecord(4, "Maps", ComponentType.Application, new Date(4000), "Maps", "", Operation.ClearData, "com.example.maps"));

        assertEquals(1, history.operations.size());
        assertSame(Operation.Enable, history.operations.get(0).operation);
    }
}
