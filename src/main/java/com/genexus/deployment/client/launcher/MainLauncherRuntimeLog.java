package com.genexus.deployment.client.launcher;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.TabControl;
import com.ms.wfc.ui.TabPage;

import java.io.PrintStream;

public class MainLauncherRuntimeLog extends Form {
    // Variables to use in other classes. Once we know the log is initialized we
    // change those streams to point to LoggerPrintStream class, which in fact
    // routes the Standard output to our log
    public static boolean runtimeInited = false;
    public static PrintStream oldOutputStream = System.out;
    public static PrintStream oldErrorStream = System.err;

    private static final String CRLF = "\r\n";
    private boolean hasStdErr = false;
    private boolean hasStdOut = false;

    // Tab strips
    private TabPage tabStdErr = new TabPage("Standard Error");
    private TabPage tabStdOut = new TabPage("Standard Output");

    private Edit stdErr;
    private Edit stdOut;

    private Form mainThread = this;
    private Color defaultColor;

    // Only one instance. Singleton
    protected static volatile MainLauncherRuntimeLog log = null;
    protected static Thread logThread;

    Container components = new Container();
    TabControl tab = new TabControl();

    /**
     * Creates a new Runtime Log, it uses the Singleton pattern
     */
    public static void runtimeLogger() {
        if (runtimeInited)
            return;

        // Set before the thread starts, so a second call returns at once instead of starting
        // another form.
        runtimeInited = true;

        // Captured again on every start because closeAll clears runtimeInited, and closeAll
        // restores these.
        oldOutputStream = System.out;
        oldErrorStream = System.err;

        // Create an application desktop thread and instantiate our form

        logThread = new Thread(new Runnable() {
            public void run() {
                // Blocks this thread running the form's message loop.
                Application.run(new MainLauncherRuntimeLog("GXWS Launcher"));
            }

        });
        logThread.start();
        // Polls every two seconds until the form's constructor, running on logThread, has set log.
        // Startup therefore takes at least one sleep, and an interrupted sleep just keeps waiting.
        while (log == null) {
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
            }
        }
        // Now bypass system OUT and ERR streams
        System.setOut(new LoggerPrintStream(System.out, true));
        System.setErr(new LoggerPrintStream(System.err, false));
        log.setVisible(true);
        System.out.println("RuntimeLogger initiated...");
    }

    // Add message to StdOut and enable if its the first one
    public void addStdOut(String line) {
        if (!hasStdOut) {
            stdOut.setEnabled(true);
            stdOut.setBackColor(defaultColor);
            hasStdOut = true;
            setSize(480, 320);
        }
        // The whole text is rewritten on each call and every line is preceded by CRLF, so the box
        // starts with an empty line.
        stdOut.setText(stdOut.getText() + CRLF + line);
    }

    MainLauncherRuntimeLog(String appName) {
        initForm();
        init(appName);
    }

    private void initForm() {
        this.setText("RuntimeLog");
        this.setAutoScaleBaseSize(new Point(5, 13));
        this.setClientSize(new Point(300, 300));
        tab.setDock(5);
        tab.setSize(new Point(300, 300));
        tab.setTabIndex(0);
        tab.setText("tabControl1");
        this.setNewControls(new Control[] { tab });
    }

    /**
     * This restore the old input and outputs and destroy the log
     */
    public static void closeAll() {
        if (!runtimeInited)
            return; // Nothing to close.

        // Streams are restored before the form is disposed, so later output never reaches a closed
        // form.
        System.setOut(oldOutputStream);
        System.setErr(oldErrorStream);
        try {
            if (log != null) {
                log.setVisible(false);
                log.close();
                log.dispose();
                log = null;
            }
        } catch (Throwable t) {
        }

        runtimeInited = false;
    }

    public void dispose() {
        super.dispose();
        components.dispose();
    }

    /**
     * Initializes the form
     */
    private void init(String appName) {
        stdOut = new Edit();
        // Disable by default at construction time
        defaultColor = stdOut.getBackColor();
        stdOut.setMultiline(true);
        stdOut.setDock(5);
        stdOut.setEnabled(false);
        stdOut.setBackColor(this.getBackColor());
        stdOut.setScrollBars(2);
        stdErr = new Edit();
        stdErr.setMultiline(true);
        stdErr.setDock(5);
        stdErr.setEnabled(false);
        stdErr.setBackColor(this.getBackColor());
        stdErr.setScrollBars(2);
        this.setText("Runtime Log  -  " + appName);
        // Zero size keeps the form hidden until the first line grows it to 480x320.
        this.setSize(0, 0);

        // Adds StdOut
        tabStdOut.add(stdOut);
        // Adds StdError
        tabStdErr.add(stdErr);
        // Adds both pages
        tab.add(tabStdOut);
        tab.add(tabStdErr);

        // This is set last, after every control is built, so runtimeLogger only goes on once the
        // form is complete.
        log = this; // Singleton pattern
    }

    // Add message to StdErr and enable if its the first one
    public void addStdErr(String line) {
        if (!hasStdErr) {
            hasStdErr = true;
            stdErr.setEnabled(true);
            stdErr.setBackColor(defaultColor);
            this.setSize(480, 320);
        }
        stdErr.setText(stdErr.getText() + CRLF + line);
    }

}
