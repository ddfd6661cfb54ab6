/**
 * Callback that receives a key code together with the OptionList it came from.
 */
public interface ItemSelectListener {

    public void onKeyEvent(OptionList list, int keyCode);
}
