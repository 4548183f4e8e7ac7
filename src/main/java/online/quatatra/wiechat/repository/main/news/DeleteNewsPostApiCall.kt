/*
 * Asks the main API to delete one news post, sending the post's pk as the slug.
 */
package online.quatatra.wiechat.repository.main.news

import online.quatatra.wiechat.api.main.responses.common.GenericResponse
import online.quatatra.wiechat.models.AuthToken
import online.quatatra.wiechat.models.NewsPost

internal class DeleteNewsPostApiCall (
    private val repository: NewsRepositoryImpl,
    private val authToken: AuthToken,
    private val newsPost: NewsPost
){

    /**
     * The pk is turned into a string, so pk 42 goes out as slug "42". The token's non-null
     * assertion throws if the token is null.
     */
    suspend operator fun invoke(): GenericResponse =
        repository.openApiMainService.deleteNewsPost(
            authorization = authToken.token!!,
            slug = newsPost.pk.toString()
        )


}
