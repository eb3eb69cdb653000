package errors;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CompositeException extends Exception {
    private static final long serialVersionUID = 1L;
    private List<Throwable> causes;
    private static final String DEFAULT_MESSAGE = "There were multiple errors.";

    public CompositeException(String message, Throwable[] causes) {
        this(message, Arrays.asList(causes));
    }

    public CompositeException(String message, List<? extends Throwable> causes) {
        // The first cause becomes the standard cause, so a null or empty list leaves getCause()
        // null.
        super(message, causes != null && causes.size() > 0 ? causes.get(0) : null);
        this.causes = Collections.unmodifiableList(causes);
    }

    public CompositeException(List<? extends Throwable> causes) {
        this(DEFAULT_MESSAGE, causes);
    }

    public List<Throwable> getCauses() {
        return this.causes;
    }

    @Override
    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        // Starts at -1 and is incremented before printing, so the first inner throwable is
        // numbered 0.
        int i = -1;
        for (Throwable throwable : this.causes) {
            ps.append("\n");
            ps.append("  Inner throwable #");
            i++;
            ps.append(Integer.toString(i));
            ps.append(": ");
            // Each cause's full trace follows its numbered header, after this exception's own
            // trace.
            ThrowableExtension.printStackTrace(throwable, ps);

            ps.append("\n");
        }
    }

    @Override
    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        int i = -1;
        for (Throwable throwable : this.causes) {
            pw.append("\n");
            pw.append("  Inner throwable #");
            i++;
            pw.append(Integer.toString(i));
            pw.append(": ");
            ThrowableExtension.printStackTrace(throwable, pw);

            pw.append("\n");
        }
    }

    @Deprecated
    public List<Exception> getExceptions() {
        // Builds a new list on each call. Throwables that are not Exceptions are wrapped, so the
        // count and order match the causes.
        List<Exception> exceptions = new ArrayList<Exception>();
        if (causes != null) {
            for (Throwable cause : causes) {
                if (cause instanceof Exception) {
                    exceptions.add((Exception) cause);
                } else {
                    exceptions.add(new Exception(cause));
                }
            }
        }
        return exceptions;
    }

    @Deprecated
    public Throwable[] getCauseArray() {
        // The array is sized to the cause count and keeps list order.
        return causes.toArray(new Throwable[causes.size()]);
    }
}
