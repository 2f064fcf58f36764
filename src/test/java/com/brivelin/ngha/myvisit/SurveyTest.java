package com.brivelin.ngha.myvisit;

import static com.brivelin.ngha.myvisit.Stubs.await;
import static com.brivelin.ngha.myvisit.Stubs.nextStarted;
import static com.brivelin.ngha.myvisit.Stubs.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    private static final List<Class<? extends Activity>> STEPS = List.of(FirstSyrvyActivity.class,
            SecondSurvyActivity.class, ThirdSurvyActivity.class, FourthSurvyActivity.class,
            FifthSurvyActivity.class, SixthSurvyActivity.class, SevethSurvyActivity.class);

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    private static void tapRow(Activity step, int position) {
        RecyclerView rows = step.findViewById(R.id.rv_questions);
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent next(Activity step) {
        return shadowOf(step).getNextStartedActivity();
    }

    private static FirstSyrvyActivity firstStep(int userView) {
        FirstSyrvyActivity first = Robolectric.buildActivity(FirstSyrvyActivity.class).setup().get();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(userView).performClick();
        assertFalse(sheet.isShowing());
        return first;
    }

    @Test
    public void firstStepGivesUserTypeAndRelation() {
        FirstSyrvyActivity first = firstStep(R.id.tv_visitor);
        RecyclerView rows = first.findViewById(R.id.rv_questions);
        assertEquals(7, rows.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            tapRow(first, i);
            Intent second = next(first);
            assertEquals(SecondSurvyActivity.class.getName(), second.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), second.getStringExtra("Answer"));
            assertEquals("V", second.getStringExtra("UserType"));
        }
        FirstSyrvyActivity patient = firstStep(R.id.tv_patient);
        tapRow(patient, 0);
        assertEquals("P", next(patient).getStringExtra("UserType"));
    }

    @Test
    public void otherRelationIsTypedInTheDialog() {
        FirstSyrvyActivity first = firstStep(R.id.tv_patient);
        tapRow(first, 6);
        Dialog relation = ShadowDialog.getLatestDialog();
        EditText text = relation.findViewById(R.id.etRelation);
        text.setText("ab");
        relation.findViewById(R.id.btn_confirm).performClick();
        assertTrue(relation.isShowing());
        assertNull(next(first));

        text.setText("uncle");
        relation.findViewById(R.id.btn_confirm).performClick();
        assertFalse(relation.isShowing());
        Intent second = next(first);
        assertEquals("uncle", second.getStringExtra("Answer"));
        assertEquals("P", second.getStringExtra("UserType"));
    }

    @Test
    public void closingTheUserSheetOpensLogin() {
        FirstSyrvyActivity first = Robolectric.buildActivity(FirstSyrvyActivity.class).setup().get();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_close).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted(first));
    }

    @Test
    public void ratingStepsPassEveryAnswerOn() {
        Intent intent = new Intent().putExtra("Answer", "uncle").putExtra("UserType", "V");
        for (int step = 1; step < 6; step++) {
            Activity activity = Robolectric.buildActivity(STEPS.get(step), intent).setup().get();
            assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_questions)).getAdapter().getItemCount());
            tapRow(activity, step - 1);
            intent = next(activity);
            assertEquals(STEPS.get(step + 1).getName(), intent.getComponent().getClassName());
            activity.findViewById(R.id.iv_back).performClick();
            assertTrue(activity.isFinishing());
        }
        assertEquals("uncle", intent.getStringExtra("Answer1"));
        for (int answer = 2; answer <= 6; answer++) {
            assertEquals(String.valueOf(answer - 1), intent.getStringExtra("Answer" + answer));
        }
        assertEquals("V", intent.getStringExtra("UserType"));
    }

    @Test
    public void lastStepPostsTheSevenAnswers() throws Exception {
        Stubs.login("1002", "C200");
        Intent intent = new Intent().putExtra("UserType", "P");
        for (int answer = 1; answer <= 6; answer++) {
            intent.putExtra("Answer" + answer, String.valueOf(answer % 5 + 1));
        }
        SevethSurvyActivity last = Robolectric.buildActivity(SevethSurvyActivity.class, intent).setup().get();
        EditText comment = last.findViewById(R.id.et_comment);
        comment.setText("ok");
        last.findViewById(R.id.btn_submit).performClick();
        assertEquals(last.getString(R.string.disconnectaddcomment), messageOfLatestDialog());
        press(AlertDialog.BUTTON_POSITIVE);

        comment.setText("The doctor was clear");
        last.findViewById(R.id.btn_submit).performClick();
        assertEquals(last.getString(R.string.sumitsyrvy), messageOfLatestDialog());
        int before = Stubs.recordedAnswers().size();
        press(AlertDialog.BUTTON_NEGATIVE);
        await(() -> last.getString(R.string.thanks).equals(messageOfLatestDialog()));

        List<String> recorded = Stubs.recordedAnswers();
        assertEquals(before + 7, recorded.size());
        for (int question = 1; question <= 6; question++) {
            assertTrue(recorded.contains("ANSWER 1002 C200 P " + question + " " + (question % 5 + 1)));
        }
        assertTrue(recorded.contains("ANSWER 1002 C200 P 7 The doctor was clear"));

        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(settings().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted(last));
        assertTrue(last.isFinishing());
    }

    @Test
    public void answersWithoutALoginAreRefused() throws Exception {
        Stubs.startServer();
        settings().edit().putString("Room", "1002").putString("Code", "C200").putString("accessToken", "Bearer forged").commit();
        int before = Stubs.recordedAnswers().size();
        SevethSurvyActivity last = Robolectric.buildActivity(SevethSurvyActivity.class,
                new Intent().putExtra("UserType", "P")).setup().get();
        ((EditText) last.findViewById(R.id.et_comment)).setText("no token");
        last.findViewById(R.id.btn_submit).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        Stubs.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last.getString(R.string.sumitsyrvy), messageOfLatestDialog());
        assertEquals(before, Stubs.recordedAnswers().size());
        assertEquals(last.getString(R.string.error_send), ShadowToast.getTextOfLatestToast());
    }

    private static String messageOfLatestDialog() {
        return String.valueOf(((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText());
    }

    @Test
    public void closeOnAnyStepAsksThenClearsAndOpensLogin() {
        for (Class<? extends Activity> step : STEPS) {
            settings().edit().putString("accessToken", "Bearer x").commit();
            Activity activity = Robolectric.buildActivity(step).setup().get();
            activity.findViewById(R.id.btn_close).performClick();
            press(AlertDialog.BUTTON_POSITIVE);
            assertFalse(activity.isFinishing());
            assertTrue(settings().contains("accessToken"));

            activity.findViewById(R.id.btn_close).performClick();
            press(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(step.getSimpleName(), activity.isFinishing());
            assertTrue(settings().getAll().isEmpty());
            assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        }
    }
}
