package app.tournament2

import android.content.Context

class CurrencyFilterAdapter(context: Context) : CheckableFilterAdapter(context) {

    override fun bindViewHolder(position: Int, viewHolder: CheckableFilterAdapter.ViewHolder) {
        super.bindViewHolder(position, viewHolder)
        // The cast expects CurrencyOption items; each row shows the model's name and icon.
        val item = getItem(position) as ModuleGameModel.CurrencyOption?
        item?.let {
            viewHolder.textControlName.setText(it.model.name)
            viewHolder.imageControlOption.setImage(it.model.icon)
        }
    }

}
