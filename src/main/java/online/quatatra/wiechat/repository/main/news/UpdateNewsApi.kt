/*
 * Sends an edit of an existing news post to the main API service as multipart parts, with an
 * optional image.
 */
package online.quatatra.wiechat.repository.main.news

import okhttp3.MultipartBody
import okhttp3.RequestBody

import online.quatatra.wiechat.api.main.responses.news.NewsCreateUpdateResponse
import online.quatatra.wiechat.models.AuthToken

suspend fun NewsRepositoryImpl.updateNewsApi(
    authToken: AuthToken,
    slug: Long,
    title: RequestBody,
    body: RequestBody,
    image: MultipartBody.Part?
): NewsCreateUpdateResponse {
    // Requires authToken.token to be non-null, because the !! throws before any request is made.
    return openApiMainService.updateNews(
        authToken.token!!,
        slug = slug,
        title = title,
        body = body,
        image = image
    )
}
