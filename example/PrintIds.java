import com.google.android.gms.R;

/** Prints a few ids of each kind that R holds, as a caller of the jar reads them. */
public class PrintIds {
    public static void main(String[] args) {
        print("R.layout.frmmain", R.layout.frmmain);
        print("R.frmMain.rlFill", R.frmMain.rlFill);
        print("R.frmMain.imgGps", R.frmMain.imgGps);
        print("R.frmMain.txtStato", R.frmMain.txtStato);
        print("R.string.ApplicationName", R.string.ApplicationName);
        print("R.styleable.MapAttrs[R.styleable.MapAttrs_cameraZoom]", R.styleable.MapAttrs[R.styleable.MapAttrs_cameraZoom]);
        print("R.attr.cameraZoom", R.attr.cameraZoom);
    }

    private static void print(String name, int id) {
        System.out.printf("%-55s 0x%08X%n", name, id);
    }
}
