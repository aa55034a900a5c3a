/*
 * Exercises the family, paternal and maternal lists at positions 4 to 6 of CreateFragment's list,
 * each a RecyclerView of editable member rows that ends in an add row. For each list it checks the
 * name and relation complaints, saving two members, editing one, deleting one, adding two more,
 * and the ten-member limit, comparing against the rows the server stores under that list's key and
 * field prefix. The second test leaves a list mid-save, then checks that every list reports server
 * errors and stays open.
 */
package com.welrivel.biodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welrivel.biodata.activity.MainActivity;
import com.welrivel.biodata.controller.UILApplication;
import com.welrivel.biodata.fragment.CreateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembersTest extends AppTestBase {
    private MainActivity main;
    private UILApplication application;
    /**
     * open() assigns this field, and row, add and the assertions use it, so open must run first.
     */
    private RecyclerView list;

    private View row(int position) {
        // The row is scrolled in first because only attached rows have a view holder to find.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void add() {
        int rows = list.getAdapter().getItemCount();
        // The last row is always the add control; for example, with only that row the count is 1
        // and row(0) is tapped.
        row(rows - 1).findViewById(R.id.txt_addmember).performClick();
        // The wait uses >= because at the limit the count does not grow.
        waitFor(() -> list.getAdapter().getItemCount() >= rows);
    }

    private void fill(int position, String name, int jobId, int relation) {
        View row = row(position);
        ((EditText) row.findViewById(R.id.edt_name)).setText(name);
        ((EditText) row.findViewById(R.id.edt_surname)).setText("Rao");
        ((EditText) row.findViewById(jobId)).setText("Teacher");
        ((Spinner) row.findViewById(R.id.sp_relation)).setSelection(relation);
        // A condition that is already true just idles the main looper once, so the text and
        // spinner changes are handled before the next step.
        waitFor(() -> true);
    }

    private void open(int section, int listId) {
        openSection(main, section);
        list = main.findViewById(listId);
        // The wait lasts until the list has laid out at least one row, which is the add row on an
        // empty list.
        waitFor(() -> list.getChildCount() > 0);
    }

    private void save() {
        click(main, R.id.img_profiledone);
        // Unlike CreateTest's save, this does not wait for the detail to be reread; the test waits
        // for that separately before reopening.
        waitFor(() -> shown(main) instanceof CreateFragment);
    }

    private String names(String key, String prefix) throws Exception {
        JsonArray rows = stored(application, application.getBioId()).getAsJsonObject("biodata").getAsJsonArray(key);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            // Each stored member becomes "name/relation " from the prefixed keys, so f_name "Anil"
            // with f_relation "Father" gives "Anil/Father".
            names.append(row.get(prefix + "name").getAsString()).append('/').append(row.get(prefix + "relation").getAsString()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void eachListAddsEditsDeletesChecksAndStopsAtTen() throws Exception {
        main = signUp("Asha", "asha@example.com", "secret");
        application = (UILApplication) main.getApplication();
        createNew(main, "Meera", "meera@example.com");

        // Each entry holds the section position, the list id, the job field id, the server key,
        // the field prefix, and the word that the complaints add before the field name.
        Object[][] lists = {{4, R.id.rcv_family, R.id.edt_profession, "famiy", "f_", ""},
                {5, R.id.rcv_paternal, R.id.edt_city, "paternal", "p_", "Your "},
                {6, R.id.rcv_maternal, R.id.edt_city, "maternal", "m_", "Your "}};
        for (Object[] each : lists) {
            int jobId = (Integer) each[2];
            open((Integer) each[0], (Integer) each[1]);
            // The first add puts one empty member row above the add row.
            add();
            click(main, R.id.img_profiledone);
            // For the family list this reads "Please Enter Name", and for the other two lists
            // "Please Enter Your Name".
            assertEquals("Please Enter " + each[5] + "Name", snackbar(main));
            // Spinner position 0 counts as no relation chosen, so the relation complaint follows.
            fill(0, "Anil", jobId, 0);
            click(main, R.id.img_profiledone);
            assertEquals("Please Select " + each[5] + "Relation", snackbar(main));
            // Neither failed save reached the server, so nothing is stored yet.
            assertEquals("", names((String) each[3], (String) each[4]));
            fill(0, "Anil", jobId, 1);
            add();
            fill(1, "Bina", jobId, 2);
            save();
            // Spinner positions 1 and 2 are stored as Father and Mother.
            assertEquals("Anil/Father Bina/Mother", names((String) each[3], (String) each[4]));

            // Reopening waits for the detail to be reread, so the list shows the saved members.
            waitFor(() -> application.getInfo() != null);
            open((Integer) each[0], (Integer) each[1]);
            // The two saved members plus the add row make three rows.
            assertEquals(3, list.getAdapter().getItemCount());
            ((EditText) row(0).findViewById(R.id.edt_name)).setText("Anil Kumar");
            row(1).findViewById(R.id.img_delete).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            add();
            fill(1, "Chetan", jobId, 3);
            add();
            fill(2, "Divya", jobId, 4);
            save();
            // Positions 3 and 4 are stored as Brother and Sister, and the deleted Bina is gone.
            assertEquals("Anil Kumar/Father Chetan/Brother Divya/Sister", names((String) each[3], (String) each[4]));

            open((Integer) each[0], (Integer) each[1]);
            // Three members are already present, so adds continue until there are ten members and
            // the add row.
            while (list.getAdapter().getItemCount() < 11) {
                add();
            }
            // The eleventh add is refused, and the count stays at 11.
            add();
            assertEquals("You can add maximum 10 member", snackbar(main));
            assertEquals(11, list.getAdapter().getItemCount());
            // Rows scrolled out and back in show their own members still.
            for (int i = 0; i < 10; i++) {
                // Scrolling every row in and out makes the RecyclerView recycle its rows before
                // they are read.
                row(i);
            }
            StringBuilder shownNames = new StringBuilder();
            // Reading from the last row to the first and inserting at the front keeps
            // top-to-bottom order; the seven empty rows add only spaces, which trim() removes.
            for (int i = 9; i >= 0; i--) {
                shownNames.insert(0, ((EditText) row(i).findViewById(R.id.edt_name)).getText() + " ");
            }
            assertEquals("Anil Kumar Chetan Divya", shownNames.toString().trim());
            main.onBackPressed();
            waitFor(() -> shown(main) instanceof CreateFragment);
            // The option list is found again, so back has returned to CreateFragment's sections.
            assertTrue(main.findViewById(R.id.recv_option) != null);
        }
    }

    @Test
    public void aLeftScreenAndServerErrorsCrashNothing() throws Exception {
        main = signUp("Asha", "asha@example.com", "secret");
        application = (UILApplication) main.getApplication();
        createNew(main, "Meera", "meera@example.com");
        open(4, R.id.rcv_family);
        add();
        fill(0, "Anil", R.id.edt_profession, 1);
        // The screen is left before the answer arrives, and the server still stores the member.
        answered(main, R.id.img_profiledone, true);
        assertEquals("Anil/Father", names("famiy", "f_"));

        serverErrors(application);
        for (int[] each : new int[][]{{4, R.id.rcv_family}, {5, R.id.rcv_paternal}, {6, R.id.rcv_maternal}}) {
            awaitSections(main);
            open(each[0], each[1]);
            answered(main, R.id.img_profiledone, false);
            assertEquals("Something Went Wrong...", snackbar(main));
            // The same RecyclerView is still on screen, so a failed save does not leave the list.
            assertEquals(list, main.findViewById(each[1]));
            main.onBackPressed();
        }
    }
}
