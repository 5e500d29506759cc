package com.dalrimex.appmanager.activities;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;

import com.dalrimex.appmanager.adapters.ManageGroupsRecyclerViewAdapter;
import com.dalrimex.appmanager.core.views.widgets.EmptyRecyclerView;
import com.google.android.material.snackbar.Snackbar;

import app.activity.AuthenticatedActivity;
import app.dialogs.EditGroupDialogFragment;
import app.repository2.Group;
import app.repository2.GroupRepository;
import lib.common.appmanager.res.Colors;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.R_Strings;
import app.resources.ViewIds;
import lib.common.appmanager.viewmodels.GroupsViewModel;
import app.listener.OnItemClickListener;
import app.util.StringUtils;

import java.util.List;

/**
 * Lists the groups from GroupsViewModel. Tapping a group opens an edit dialog, and swiping it
 * either way deletes it and offers an undo snackbar.
 */
public final class ManageGroupsActivity
        extends AuthenticatedActivity
        implements OnItemClickListener {

    @BindView(ViewIds.textview_empty)
    public TextView _emptyTextView;

    @BindView(ViewIds.recyclerview)
    public EmptyRecyclerView _recyclerView;

    public GroupsViewModel viewModel;

    public ManageGroupsRecyclerViewAdapter adapter;

    public ItemTouchHelper itemTouchHelper;

    @Override
    public String getLogTag() {
        return "ManageGroupsActivity";
    }

    /**
     * Observer for the view model's live group list, registered in onCreate.
     */
    public final void onGroupsChanged(final List<Group> groups) {
        // Update our list of groups.
        this.adapter.setItems(groups);

        // Do we have anymore groups?
        if (groups.size() <= 0) {
            // No groups, unattach current item touch helper.
            this.itemTouchHelper.attachToRecyclerView(null);

            // Re-attach our item touch helper.
            this.itemTouchHelper.attachToRecyclerView(this._recyclerView);
        }
    }

    /**
     * deletedGroup holds only the group from the latest swipe, so undo acts on that one.
     */
    public void onUndoDelete(View view) {
        // Un-delete group.
        this.viewModel.undoDelete();
    }

    public static void start(final android.app.Activity fromActivity) {
        final Intent startActivityIntent = new Intent(fromActivity,
                ManageGroupsActivity.class);

        fromActivity.startActivity(startActivityIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_manage_groups);

        this.setDisplayHomeAsUpEnabled(true);

        this.adapter = new ManageGroupsRecyclerViewAdapter();
        this.adapter.onItemClickListener = this;

        // Assign adapter.
        this._recyclerView.setAdapter(this.adapter);

        // Set our empty view.
        this._recyclerView.setEmptyView(_emptyTextView);

        // Set has fixed size to true.
        this._recyclerView.setHasFixedSize(true);

        // Set the layout manager for the recycler view.
        this._recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Setup swipe to delete for groups.
        this.itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback());
        this.itemTouchHelper.attachToRecyclerView(this._recyclerView);

        // Grab our view model so that we can get live data for the list of groups.
        this.viewModel = new ViewModelProvider(this).get(GroupsViewModel.class);
        // adapter and itemTouchHelper must be set up before this, since onGroupsChanged uses both.
        this.viewModel.groups.observe(this, this::onGroupsChanged);
    }

    @Override
    public void onItemClick(final int position, long id) {
        // Get the group at the position selected.
        final Group group = this.adapter.getItem(position);

        // Safety check to make sure group is valid.
        if (group == null) {
            // getItem may return null; no dialog opens then.
            return;
        }

        final EditGroupDialogFragment fragment = new EditGroupDialogFragment();
        {
            // Dialog id 1 identifies this dialog when its result comes back. The group id is
            // passed so the edit targets the group rather than a list position.
            final Bundle args = new Bundle();
            {
                // Set the dialog ID.
                args.putInt("com.dalrimex.dialogs.extra.DIALOG_ID", 1);
                // Set the hint.
                args.putString("com.dalrimex.app.extra.HINT", StringUtils.getString(this, R_Strings.enter_name));
                // Set the title.
                args.putString("com.dalrimex.dialogs.extra.TITLE", StringUtils.getString(this, R_Strings.edit_group));
                // Set the text.
                args.putString("com.dalrimex.app.extra.TEXT", group.name);
                // Set the group ID.
                args.putLong("com.dalrimex.appmanager.extra.ID", group.id);
            }

            // Assign our arguments to fragment.
            fragment.setArguments(args);
        }

        // Show fragment.
        this.showDialogFragment(fragment, false);
    }

    /**
     * While a row is swiped, draws a red background, a delete icon, a divider line and a top
     * shadow behind it.
     */
    public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

        public final ColorDrawable background;

        public final Paint paint;

        public final Drawable deleteIcon;

        public final int iconMargin;

        public final GradientDrawable shadow;

        public final int shadowHeight;

        /**
         * Colours, icon and sizes are resolved once here, not on every draw.
         */
        public SwipeToDeleteCallback() {
            // Swipe to delete in both horizontal directions.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

            // Create our background rect drawable.
            this.background = new ColorDrawable(ContextCompat.getColor(ManageGroupsActivity.this, Colors.red_700));

            // Create our paint object for rect line.
            this.paint = new Paint();
            this.paint.setColor(ContextCompat.getColor(ManageGroupsActivity.this, Colors.divider));
            this.paint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics()));
            this.paint.setStyle(Paint.Style.STROKE);

            // Get the drawable for the delete icon.
            this.deleteIcon = ContextCompat.getDrawable(ManageGroupsActivity.this, DrawableRes.ic_delete_white);

            // Get the margin for our icon.
            this.iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());

            // Create our shadow.
            this.shadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{ ContextCompat.getColor(ManageGroupsActivity.this, Colors.shadow_start_color),
                            ContextCompat.getColor(ManageGroupsActivity.this, Colors.shadow_end_color)});
            this.shadowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Get the group from the viewholder.
            final Group group = ManageGroupsActivity.this.adapter.getItem(viewHolder.getAdapterPosition());

            // Safety check.
            if (group == null) {
                return;
            }

            // Get the view model.
            final GroupsViewModel viewModel = ManageGroupsActivity.this.viewModel;

            // Delete the group.
            synchronized (viewModel.lock) {
                // The delete task and deletedGroup are handled under viewModel.lock, so code
                // holding the same lock sees them change together. deletedGroup holds one group,
                // so a second swipe replaces the first.
                final GroupRepository repository = viewModel.repository;
                final Long[] ids = {group.id};

                // Delete the group from database.
                new GroupRepository.DeleteGroupsTask(repository.dao).execute(ids);

                // Mark the group deleted.
                viewModel.deletedGroup = group;
            }

            // Show undo snackbar.
            final ManageGroupsActivity activity = ManageGroupsActivity.this;
            // The undo action stays available for Snackbar.LENGTH_LONG.
            final Snackbar snackbar = Snackbar.make(activity._rootLayout, R_Strings.group_deleted, Snackbar.LENGTH_LONG);
            snackbar.setAction(R_Strings.undo, view -> activity.onUndoDelete(view));
            snackbar.show();
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            // Below, the icon is centred vertically: with a row height of 72 and an icon height of
            // 24, center is 24 and the icon spans top + 24 to top + 48.
            View itemView = viewHolder.itemView;

            // Calculate our alpha.
            int alpha = (int) (Math.abs(dX) / (itemView.getRight() / 2.0) * 85.0) + 170;
            // Alpha starts at 170 at rest and grows by 85 over half the row's right coordinate.
            // With getRight() 1000 and dX 250: 250 / 500 * 85 gives 42, so 212. The clamp keeps
            // swipes past halfway at 255.
            alpha = alpha > 255 ? 255 : alpha < 0 ? 0 : alpha;

            // Shortcut to our item view's top.
            final int top = itemView.getTop();

            // Calculate how much the center of the icon should be from the top of viewholder.
            int center = (itemView.getHeight() - this.deleteIcon.getIntrinsicHeight()) / 2;

            // Calculate our top line.
            final int iconTop = top + center;

            // Calculate our bottom line.
            final int iconBottom = iconTop + this.deleteIcon.getIntrinsicHeight();

            // Set the alpha's on our background and icon.
            this.background.setAlpha(alpha);
            this.deleteIcon.setAlpha(alpha);

            // Set the bounds of our icon and background based on swipe direction and swipe position.
            if (dX > 0) {
                // Swipe right.

                // Calculate left line of icon.
                final int left = itemView.getLeft() + iconMargin;

                // Calculate right line of icon.
                final int right = left + deleteIcon.getIntrinsicWidth();

                // While the revealed strip is narrower than the icon plus two margins, past moves the
                // icon with the row edge so it stays one margin behind it. Margin 16, icon 24, dX 30:
                // past = 30 - 24 - 32 = -26, so the icon's right edge lands at left + 14, which is
                // left + dX - 16. The left swipe mirrors this with the signs flipped.
                // Calculate if the user is swiping past the edge where the standard margin would be applied.
                final int past = itemView.getLeft() + (int) dX < right + iconMargin ? (int) dX - this.deleteIcon.getIntrinsicWidth() - iconMargin * 2 : 0;

                // Set our icon bounds.
                this.deleteIcon.setBounds(left + past,
                        iconTop,
                        right + past,
                        iconBottom);

                // Set our background bounds.
                this.background.setBounds(itemView.getLeft(),
                        itemView.getTop(),
                        itemView.getLeft() + (int) dX,
                        itemView.getBottom());

                // Set our shadows bounds.
                this.shadow.setBounds(itemView.getLeft(),
                        itemView.getTop(),
                        itemView.getRight(),
                        itemView.getTop() + this.shadowHeight);
            } else if (dX < 0) {
                // Swipe left.

                // Calculate the left line of the icon.
                final int widthMin = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();

                // Calculate the right line of the icon.
                final int right = itemView.getRight() - iconMargin;

                // Calculate if the user is swiping past the edge where the standard margin would be applied.
                int past = itemView.getRight() + (int) dX > widthMin - iconMargin ? (int) dX + this.deleteIcon.getIntrinsicWidth() + iconMargin * 2 : 0;

                // Set our icon bounds.
                this.deleteIcon.setBounds(widthMin + past,
                        iconTop,
                        right + past,
                        iconBottom);

                // Set our background bounds.
                this.background.setBounds(itemView.getRight() + (int) dX,
                        itemView.getTop(),
                        itemView.getRight(),
                        itemView.getBottom());

                // Set our shadows bounds.
                this.shadow.setBounds(itemView.getLeft(),
                        itemView.getTop(),
                        itemView.getRight(),
                        itemView.getTop() + this.shadowHeight);
            } else {
                // View has no direction, set everything's bounds to zero.
                background.setBounds(0, 0, 0, 0);
                // Zero bounds at rest stop bounds from an earlier frame from being drawn.
                deleteIcon.setBounds(0, 0, 0, 0);
                this.shadow.setBounds(0, 0, 0, 0);
            }

            // Draw our background.
            background.draw(c);

            // Draw our icon.
            deleteIcon.draw(c);

            // Draw our rect line when swiping.
            if (dX != 0) {
                // Drawn one stroke width below the row's bottom edge, and only while the row is
                // displaced.
                c.drawLine(itemView.getLeft(),
                        itemView.getBottom() + this.paint.getStrokeWidth(),
                        itemView.getRight(),
                        itemView.getBottom() + this.paint.getStrokeWidth(),
                        this.paint);
            }

            // Draw shadow at top of swiped-view.
            this.shadow.draw(c);
        }
    }
}
