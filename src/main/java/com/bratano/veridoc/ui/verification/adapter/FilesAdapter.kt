/*
 * Lists the files added through addItem and ends with an add row. A click on that row asks the
 * callback for a file. A delete removes the file here before telling the callback the index it
 * had.
 */
package com.bratano.veridoc.ui.verification.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratano.veridoc.R
import java.io.File

/**
 * The chosen files, each with a delete control, followed by an item that asks for another file.
 */
class FilesAdapter(private val callback: FileUploadCallback) :
    RecyclerView.Adapter<FilesAdapter.ViewHolder>() {

    interface FileUploadCallback {
        fun uploadFile()
        fun deleteFile(layoutPosition: Int)
    }

    private val files = mutableListOf<File>()

    fun addItem(file: File) {
        files.add(file)
        notifyDataSetChanged()
    }

    /**
     * One row more than there are files: with two files, rows 0 and 1 are files and row 2 is the
     * add row.
     */
    override fun getItemCount() = files.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val isAddItem = position == files.size
        holder.name.text = if (isAddItem) "+ Agregar archivo" else files[position].name
        holder.delete.visibility = if (isAddItem) View.GONE else View.VISIBLE
        // Listeners are set on every bind because rows are recycled; on a file row the click does
        // nothing.
        holder.itemView.setOnClickListener { if (isAddItem) callback.uploadFile() }
        holder.delete.setOnClickListener {
            // The position is read at click time, because after an earlier removal the bound
            // position may be stale: notifyItemRemoved does not rebind the rows below.
            val layoutPosition = holder.layoutPosition
            files.removeAt(layoutPosition)
            notifyItemRemoved(layoutPosition)
            callback.deleteFile(layoutPosition)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.fileName)
        val delete: Button = view.findViewById(R.id.deleteButton)
    }
}
