// Stand-in for Android-PickerView's IPickerViewData (text an option shows on the wheel).
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
