/*
 * Makes two RadioGroups act as one by clearing the other group whenever one reports a change.
 */
package cn.m4399.operate.demo.menu;

import android.widget.RadioGroup;

final class RadioGroupExclusiveListener implements RadioGroup.OnCheckedChangeListener {
    final RadioGroup first;
    final RadioGroup second;

    RadioGroupExclusiveListener(RadioGroup first, RadioGroup second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioGroup other = (group == first) ? second : first;

        // Detaching first stops clearCheck from calling back into this listener, which would clear
        // the group the user just checked.
        other.setOnCheckedChangeListener(null);
        other.clearCheck();
        other.setOnCheckedChangeListener(this);
    }
}
