/*
 * Checks which installed packages ApplicationRepository exposes, in what order, and its
 * protected-package rules. Protected names match exactly, or by prefix for a rule ending in .*.
 * They are left out of getPackages and getPackage alike, and loadPackage returns null for them.
 * The protected list is static, so the test that adds a rule removes it again in finally.
 */
package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.entries.ApplicationEntry;
import testing.Packages;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationRepositoryTest {

    @Test
    public void loadsPackagesSortedAndSkipsProtectedOnes() {
        Packages.install("com.example.zoo", "Zoo", false, false);
        Packages.install("com.example.atlas", "atlas", false, false);
        Packages.install("com.dalrimex.helper", "Helper", false, false);
        // This package and the helper package above are both expected to be filtered out as
        // protected, though both are installed.
        Packages.install("com.google.android.gms", "Services", true, false);
        ApplicationRepository repository = new ApplicationRepository(Packages.context());

        assertEquals("Zoo", repository.getPackage("com.example.zoo").label);
        assertEquals("atlas", repository.getPackage("com.example.atlas").label);
        assertNull(repository.getPackage("com.dalrimex.helper"));
        assertNull(repository.getPackage("com.google.android.gms"));
        // A name that was never installed also gives null rather than an error.
        assertNull(repository.getPackage("com.example.missing"));

        List<String> labels = new ArrayList<>();
        for (ApplicationEntry app : repository.getPackages()) {
            labels.add(app.label);
        }
        // The order ignores case: lowercase atlas comes before Zoo, where a plain string
        // comparison would put Z first.
        assertEquals(List.of("atlas", "Zoo"), labels);
    }

    @Test
    public void protectedRulesMatchExactlyOrByPrefix() {
        assertTrue(ApplicationRepository.isProtected("android"));
        // Without a trailing .*, a rule matches only the whole name. So a shorter or longer form
        // of a protected name is not protected, and the empty string matches nothing.
        assertTrue(ApplicationRepository.isProtected("com.samsung.knox.vpn"));
        assertFalse(ApplicationRepository.isProtected("com.samsung.knox"));
        assertFalse(ApplicationRepository.isProtected("android.ext"));
        assertFalse(ApplicationRepository.isProtected(""));
        // Returns null for a protected name whether or not it is installed.
        assertNull(ApplicationRepository.loadPackage(Packages.context(), "eu.chainfire.supersu", false));
    }

    @Test
    public void addingARuleRemovesLoadedPackages() {
        Packages.install("org.sample.one", "One", false, false);
        ApplicationRepository repository = new ApplicationRepository(Packages.context());
        // Loads the package first, so the rule added next has to drop an entry that is already
        // loaded, not only block later loads.
        repository.getPackage("org.sample.one");

        // A trailing .* makes the rule match every package name starting with org.sample.
        repository.addProtectedPackage("org.sample.*");
        try {
            assertTrue(repository.getPackages().isEmpty());
            assertNull(repository.getPackage("org.sample.one"));
        } finally {
            // protectedPackages is static and shared by every repository, so the rule is removed
            // even when an assertion fails; otherwise later tests would lose their org.sample
            // packages.
            ApplicationRepository.protectedPackages.remove("org.sample.*");
        }
    }
}
