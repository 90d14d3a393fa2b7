package com.belrevik.livenewst.activity;

import static org.junit.Assert.assertEquals;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;

import org.junit.Test;

public class LoginJobTest extends AppTestCase {

    @Test
    public void loginOpensTheDashboardWithTheBackendsCounts() {
        HomeActivity home = login("demo", "demo123", false);
        waitUntil("the counts", () -> text(home, R.id.txtTotal).startsWith("7"));
        assertEquals("3\nRunning", text(home, R.id.txtRunning));
        assertEquals("2\nStop", text(home, R.id.txtStop));
        assertEquals("1\nIdle", text(home, R.id.txtIdle));
        assertEquals("1\nInActive", text(home, R.id.txtInactive));
        assertEquals("Home", HomeActivity.textViewToolBarTitle.getText().toString());
    }
}
