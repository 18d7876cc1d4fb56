package com.dratavan.app.data

data class Link(

    val id: Int,

    val name: String,

    val url: String
)

// The body of GET links: success false means the server could not give the list.
data class LinkResponse(

    val success: Boolean,

    val data: List<Link>
)
