package com.galmenia.okbye.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.chip.Chip;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.AdvImageList;
import com.galmenia.okbye.util.Constants;
import com.galmenia.okbye.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import standin.CardsEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SectionedExpandableLayoutHelperTest {

    @Test
    public void sectionHeadersSpanTheRowAndClosingOneHidesItsItems() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView grid = new RecyclerView(activity);
        activity.setContentView(grid);
        final Section[] clicked = new Section[1];
        // Three is the grid's span count, which the span lookup below reads back.
        SectionedExpandableLayoutHelper helper = new SectionedExpandableLayoutHelper(activity, grid,
                new ItemClickListener() {
                    public void itemClicked(View v, int topicId, int topicPos, String advImg, String description, int id) {
                    }

                    public void itemClicked(View v, Section section, int sectionId) {
                        clicked[0] = section;
                    }
                }, 3, null);
        helper.addSection("Sale", new ArrayList<>(Arrays.asList(new AdvImageList(1, 7, 0, null, "a"),
                new AdvImageList(2, 7, 1, null, "b"))), 7);
        helper.addSection("New", new ArrayList<>(Arrays.asList(new AdvImageList(3, 8, 0, null, "c"))), 8);
        helper.notifyDataSetChanged();
        // Two headers plus three items gives 2 + 3 = 5 rows in the flat list.
        assertEquals(5, helper.mDataArrayList.size());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // A header spans all 3 columns, and an item takes one.
        assertEquals(3, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        // A fixed 480x800 measure and layout makes the RecyclerView create its children, so child
        // 0 is the Sale header.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);

        grid.getChildAt(0).findViewById(R.id.text_section).performClick();
        assertEquals("Sale", clicked[0].getName());
        assertEquals(7, clicked[0].sectionId);
        ((ToggleButton) grid.getChildAt(0).findViewById(R.id.toggle_button_section)).setChecked(false);
        assertEquals(3, helper.mDataArrayList.size());
        assertSame(clicked[0], helper.mDataArrayList.get(0));
    }

    /**
     * An 8x8 PNG in a single colour, so any pixel tells which picture was shown.
     */
    private static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs one picture download as its own thread would, then delivers it on the main thread. */
    private static void download(Runnable task) throws InterruptedException {
        // join keeps the download off the main thread but finishes it before idle() runs the
        // result delivery posted to the main looper.
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowRecycledBeforeItsPictureCameShowsOnlyItsNewItemsPicture() throws Exception {
        StandInServer.start();
        CardsEndpoints.PICTURES.put("photo/red", png(0xff0000));
        CardsEndpoints.PICTURES.put("photo/blue", png(0x0000ff));
        List<Runnable> downloads = new ArrayList<>();
        // Async tasks are collected here instead of run, so the test decides when each download
        // completes and in what order.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView grid = new RecyclerView(activity);
        activity.setContentView(grid);
        SectionedExpandableLayoutHelper helper = new SectionedExpandableLayoutHelper(activity, grid, null, 3, null);
        helper.addSection("Sale", new ArrayList<>(Arrays.asList(
                new AdvImageList(1, 7, 0, Constants.BASE_URL + "photo/red", "a"),
                new AdvImageList(2, 7, 1, Constants.BASE_URL + "photo/blue", "b"))), 7);
        helper.notifyDataSetChanged();
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);

        // Row 1 holds the red item. Rebinding the same holder to position 2 (blue) recycles it
        // before red's download has finished.
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(1);
        grid.getAdapter().bindViewHolder(row, 2);
        // Blue, queued last, completes first and the stale red download completes after it. The
        // late red result must not replace blue on the rebound holder.
        download(downloads.get(downloads.size() - 1));
        download(downloads.get(0));
        ImageView picture = row.itemView.findViewById(R.id.image_item);
        // Every pixel of the blue image is Color.BLUE, so pixel (1, 1) is enough.
        assertEquals(Color.BLUE, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void selectedCategoryChipsReportTapsAndADoubleCloseRemovesOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView chips = new RecyclerView(activity);
        activity.setContentView(chips);
        ArrayList<Category> categories = new ArrayList<>();
        for (String name : new String[]{"Food", "Shop", "Health"}) {
            Category c = new Category();
            c.setCate_NAME(name);
            categories.add(c);
        }
        SelectedCategoryListAdapter adapter = new SelectedCategoryListAdapter(activity, categories);
        final int[] tapped = {-1};
        adapter.setListener((view, position, did) -> tapped[0] = position);
        chips.setLayoutManager(new LinearLayoutManager(activity));
        chips.setAdapter(adapter);
        chips.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chips.layout(0, 0, 480, 800);

        // Tapping the second chip reports position 1 to the listener.
        chips.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
        Chip first = (Chip) chips.getChildAt(0);
        // Two close taps on the same chip remove only one category from the list passed in: Food
        // goes and Shop moves to index 0, leaving 3 - 1 = 2.
        first.performCloseIconClick();
        first.performCloseIconClick();
        assertEquals(2, categories.size());
        assertEquals("Shop", categories.get(0).getCate_NAME());
    }
}
