/*
 * Checks GroupRepository and FavoriteRepository against their DAOs through the repositories' task
 * classes. Each task is started with execute and waited on with get, so the assertions see
 * finished writes. Group ids come from insertGroup, and the repository's groups LiveData is
 * observed to show that it reflects the same table.
 */
package app.repository2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppState;
import testing.Device;
import testing.Packages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GroupRepositoryTest {

    private final Application app = (Application) Packages.context();

    @Before
    public void setUp() {
        AppState.reset();
    }

    /**
     * Runs LoadGroupsTask on the repository's DAO, blocks until it finishes, and returns the group
     * names in the order the task yields them.
     */
    private List<String> names(GroupRepository repository) throws Exception {
        return new GroupRepository.LoadGroupsTask(repository.dao).execute().get().stream()
                .map(group -> group.name).collect(Collectors.toList());
    }

    @Test
    public void groupsAndFavoritesAreKept() throws Exception {
        GroupRepository groups = new GroupRepository(app);
        long work = groups.insertGroup(new Group("Work"));
        long games = groups.insertGroup(new Group("Games"));
        // Ids are positive and grow with each insert.
        assertTrue(work > 0 && games > work);

        Group renamed = new Group("Apps");
        // Inserting a group with an existing id replaces that row and returns the same id, so Work
        // is renamed Apps instead of a third group being added.
        renamed.id = work;
        assertEquals(work, groups.insertGroup(renamed));
        assertEquals(List.of("Apps", "Games"), names(groups));

        // Deletes by id; only Games remains.
        new GroupRepository.DeleteGroupsTask(groups.dao).execute(work).get();
        assertEquals(List.of("Games"), names(groups));
        // The screens watch the same table.
        List<List<Group>> seen = new ArrayList<>();
        groups.groups.observeForever(seen::add);
        // waitFor polls until the observer has received its first list, which should already
        // reflect the deletion.
        assertTrue(new Device().waitFor(() -> !seen.isEmpty()));
        assertEquals("Games", seen.get(0).get(0).name);
        assertEquals(games, seen.get(0).get(0).id);

        FavoriteRepository favorites = new FavoriteRepository(app);
        // Beta first goes to group 0 and alpha to Games.
        new FavoriteRepository.InsertFavoritesTask(favorites.dao).execute(
                new Favorite("com.example.alpha", games), new Favorite("com.example.beta", 0)).get();
        // A favorite that is added again moves to its new group.
        new FavoriteRepository.InsertFavoritesTask(favorites.dao).execute(new Favorite("com.example.beta", games)).get();
        // Collects the favorites by package name. toMap would throw if beta were stored twice, so
        // a single beta entry sitting in Games shows it was replaced.
        Map<String, Long> all = new FavoriteRepository.GetAllTask(favorites.dao).execute().get().stream()
                .collect(Collectors.toMap(favorite -> favorite.packageName, favorite -> favorite.groupId));
        assertEquals(Map.of("com.example.alpha", games, "com.example.beta", games), all);
    }
}
