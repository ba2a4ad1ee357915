/*
 * Sends a crash report when its preference is tapped. It raises an exception on purpose, fills an
 * ApplicationErrorReport from it, and hands the report to the system error-report handler through
 * ACTION_APP_ERROR.
 */
package com.syvetor.tempotouch;

import android.app.ApplicationErrorReport;
import android.content.Intent;
import android.preference.Preference;

import java.io.PrintWriter;
import java.io.StringWriter;

class CrashReportClickListener implements Preference.OnPreferenceClickListener
{

    final SettingsFragment fragment;

    CrashReportClickListener(SettingsFragment fragment_)
    {
        fragment = fragment_;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // Integer division by zero throws ArithmeticException at runtime, so control always
            // reaches the catch block.
            int x = 3 / 0;
        } catch (Exception ex) {
            // Application error data
            ApplicationErrorReport report = new ApplicationErrorReport();
            // Package and process name both come from the static ActivitySettings.packageName.
            report.packageName = report.processName = ActivitySettings.packageName;
            report.time = System.currentTimeMillis();
            // TYPE_CRASH with systemApp false marks this as a crash of a regular app.
            report.type = ApplicationErrorReport.TYPE_CRASH;
            report.systemApp = false;

            ApplicationErrorReport.CrashInfo crash = new ApplicationErrorReport.CrashInfo();
            crash.exceptionClassName = ex.getClass().getSimpleName();
            crash.exceptionMessage = ex.getMessage();

            // Writing the stacktrace
            StringWriter writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            // printStackTrace writes the full trace into the StringWriter, which becomes the
            // report's text.
            ex.printStackTrace(printer);
            crash.stackTrace = writer.toString();

            // Frame 0 is the top of the stack, the frame in onPreferenceClick where the division
            // ran.
            StackTraceElement stack = ex.getStackTrace()[0];
            crash.throwClassName = stack.getClassName();
            crash.throwFileName = stack.getFileName();
            crash.throwLineNumber = stack.getLineNumber();
            crash.throwMethodName = stack.getMethodName();

            report.crashInfo = crash;

            Intent intent = new Intent(Intent.ACTION_APP_ERROR);
            // The report travels as the EXTRA_BUG_REPORT extra of the ACTION_APP_ERROR intent.
            intent.putExtra(Intent.EXTRA_BUG_REPORT, report);
            fragment.startActivity(intent);
        }

        return true;
    }
}
