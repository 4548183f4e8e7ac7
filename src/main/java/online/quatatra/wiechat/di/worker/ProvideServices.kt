/*
 * Builds the worker networking chain by hand: a Gson feeds a Retrofit builder, whose built client
 * creates ApiWorkerService, which backs WorkerRepositoryImpl. Each function takes the previous
 * one's result, so they must be called in that order.
 */
package online.quatatra.wiechat.di.worker

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import online.quatatra.wiechat.api.worker.ApiWorkerService
import online.quatatra.wiechat.repository.main.worker.WorkerRepositoryImpl
import online.quatatra.wiechat.util.Constants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ProvideServices {
    fun provideGsonBuilder() : Gson =
        GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()

    fun provideRetrofitBuilder(gsonBuilder: Gson) =
        Retrofit.Builder()
            .baseUrl(Constants.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder))

    /**
     * Each call builds a new Retrofit instance from the shared builder.
     */
    fun provideApiWorkerService(
        retrofitBuilder : Retrofit.Builder
    ): ApiWorkerService = retrofitBuilder
        .build()
        .create(ApiWorkerService::class.java)

    fun provideWorkerRepository(
        apiWorkerService: ApiWorkerService,
    ): WorkerRepositoryImpl{
        return WorkerRepositoryImpl(
            apiWorkerService
        )
    }
}
